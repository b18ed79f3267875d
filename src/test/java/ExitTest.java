import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** J5: Exit saves a normal exit in the record and destroys the MIDlet. */
public class ExitTest {
    @Test
    public void exitSavesANormalExitAndEnds() throws Exception {
        Phone.start();
        Phone.choose("Exit");
        for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(Phone.app) != null; i++) {
            Thread.sleep(10);
        }
        assertNull(MIDletBridge.getMIDletContext(Phone.app));
        assertEquals("true", Phone.record()[0]);
    }
}
