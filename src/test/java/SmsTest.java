/*
 * Drives Tell-A-Friend's Send SMS path: typeNumber walks the menus, types a number into the text
 * box and presses OK, and each test checks what follows. The SMS connection prints each sent
 * message on standard output. Tests therefore read Phone.printed, or swap System.out, to see what
 * was sent. The phone is restarted before each test so no screen carries over.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

/** J3: Tell-A-Friend by SMS, through the phone's SMS service (the stand-in in stubs/). */
public class SmsTest {
    @Before
    public void start() throws Exception {
        Phone.start();
    }

    /**
     * Chooses menu entries by their labels, so the start menu must be the current screen when this
     * is called.
     */
    private static void typeNumber(String number) throws Exception {
        Phone.choose("Tell-A-Friend");
        Phone.choose("Send SMS");
        Phone.await(TextBox.class).setString(number);
        Phone.command(MobileRated.CMD_OK);
    }

    @Test
    public void theTypedNumberGetsTheGameLink() throws Exception {
        typeNumber("5551234");
        assertEquals("SMS sent!", Phone.alert());
        // The link must carry a kuid of digits, one or two dashes and more digits, and the message
        // must end its line.
        assertTrue(Phone.printed.toString().matches("(?s).*SMS to \\+5551234: "
            + "http://www\\.mobilerated\\.com/wapdir/Application/1907/\\?src=sms_friend"
            + "&referrer_inst_id=7063&kuid=\\d+--?\\d+\\R.*"));
        // Once the alert has been shown, the MobileRated menu is current again.
        assertEquals("MobileRated", Phone.await(List.class).getTitle());
    }

    @Test
    public void aFailedSendSaysSmsNotSent() throws Exception {
        // An empty number fails the connection's digits check when the sms address is opened, and
        // the game reports a failed send.
        typeNumber("");
        assertTrue(Phone.alert().startsWith("SMS not sent."));
    }

    @Test
    public void cancelOnTheWaitScreenReturnsToTheMenu() throws Exception {
        // The SMS service is held inside send until Cancel has been pressed.
        CountDownLatch cancelled = new CountDownLatch(1);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Every byte written to standard output waits on the latch, which holds send inside its
        // println while the wait screen is up. The true flag flushes on each println.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                try {
                    cancelled.await();
                } catch (InterruptedException e) {
                }
                sent.write(b);
            }
        }, true));
        try {
            typeNumber("5551234");
            assertEquals("PLEASE WAIT", Phone.await(Form.class).getTitle());
            Phone.command(MobileRated.CMD_CANCEL);
            // Releasing the latch only after Cancel lets the held send finish after the menu has
            // already been asked for.
            cancelled.countDown();
            Phone.waitFor(() -> sent.toString().contains("SMS to +5551234"));
        } finally {
            // Restoring System.out in finally keeps a failure here from leaving later tests with a
            // blocking stream.
            System.setOut(out);
        }
        // The pause gives the finished send time to act, and the menu must still be current
        // afterwards.
        Thread.sleep(200);
        assertTrue(Phone.current() instanceof List);
        assertEquals("MobileRated", Phone.current().getTitle());
    }
}
