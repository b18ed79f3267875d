/*
 * Checks the activation gate. The first start stores one record with the placeholder code. A
 * second startApp then shows the Activation form, which rejects a 4-digit code and then an invalid
 * 8-digit one, and the record stays as it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J6: the first start stores the placeholder and plays; later starts want a valid code. */
public class ActivationTest {
    /**
     * Opening with false never creates the store, and exactly one record is expected, so a missing
     * or extra save fails here.
     */
    private static String stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Bonze", false);
        assertEquals(1, store.getNumRecords());
        String code = new String(store.getRecord(1));
        store.closeRecordStore();
        return code;
    }

    @Test
    public void laterStartsShowTheActivationForm() throws Exception {
        Phone.start();
        Phone.game();
        assertTrue(stored().startsWith("00000000:-:"));

        MIDletBridge.getMIDletAccess(Phone.app).startApp();
        Form form = Phone.await(Form.class);
        assertEquals("Activation", form.getTitle());
        ((TextField) form.get(0)).setString("1234");
        Phone.command(Phone.app.activateCommand);
        assertEquals("Activation Code should be 8 digits", Phone.alert());
        ((TextField) Phone.await(Form.class).get(0)).setString("12345678");
        Phone.command(Phone.app.activateCommand);
        assertEquals("Invalid activation code", Phone.alert());
        // Neither rejected code replaced the stored placeholder.
        assertTrue(stored().startsWith("00000000:-:"));
    }
}
