/*
 * Walks the Tell-A-Friend e-mail form. OK with a blank To leaves the form showing. OK with To and
 * From filled shows an alert, hands a URL carrying both addresses and the record's id to
 * platformRequest, and keeps From in the record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** J4: Tell-A-Friend by e-mail: a URL for platformRequest, and From kept in the record. */
public class EmailTest {
    @Test
    public void toAndFromMakeTheUrlAndFromIsKept() throws Exception {
        Phone.start();
        Phone.choose("Tell-A-Friend");
        Phone.choose("Send Email");
        Form form = Phone.await(Form.class);
        // a blank To keeps the form
        Phone.command(MobileRated.CMD_OK);
        // The pause gives any screen change time to happen before the check that the form is still
        // current.
        Thread.sleep(200);
        assertSame(form, Phone.current());

        ((TextField) form.get(0)).setString("friend@example.com");
        ((TextField) form.get(1)).setString("me@example.com");
        Phone.command(MobileRated.CMD_OK);
        assertEquals("Sending email!", Phone.alert());
        assertTrue(Phone.requested("http://www.mobilerated.com/wap/email.html?to=friend@example.com"
            + "&from=me@example.com&referrer_inst_id=7063&kuid=" + Phone.record()[1]));
        assertEquals("me@example.com", Phone.record()[2]);
    }
}
