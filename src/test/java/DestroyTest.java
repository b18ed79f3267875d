/*
 * Checks that destroyApp(false) is refused with MIDletStateChangeException and the MIDlet stays
 * alive showing the end menu. Its Exit then destroys the MIDlet and records a normal exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J15: the phone's conditional destroyApp is refused and the end menu shows; its Exit ends. */
public class DestroyTest {
    @Test
    public void aConditionalDestroyShowsTheEndMenu() throws Exception {
        Phone.start();
        Phone.await(List.class);
        try {
            MIDletBridge.getMIDletAccess(Phone.app).destroyApp(false);
            fail("the MIDlet let itself be destroyed");
        } catch (MIDletStateChangeException expected) {
        }
        // A context still present means the emulator did not tear the MIDlet down.
        assertNotNull(MIDletBridge.getMIDletContext(Phone.app));
        Phone.endMenu();
        Phone.choose("Exit");
        assertTrue(Phone.destroyed());
        // Field 0 of the record is the last-exit-normal flag.
        assertEquals("true", Phone.record()[0]);
    }
}
