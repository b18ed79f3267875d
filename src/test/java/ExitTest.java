import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J5: Exit saves a normal exit in the record and destroys the MIDlet. */
public class ExitTest {
    @Test
    public void exitSavesANormalExitAndEnds() throws Exception {
        Phone.start();
        Phone.choose("Exit");
        assertTrue(Phone.destroyed());
        assertEquals("true", Phone.record()[0]);
    }
}
