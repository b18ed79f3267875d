/*
 * Checks that releasing key 0 (code 48) clears the view's thread field and lets the old loop end,
 * and that a second release starts a new live loop.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J13: releasing key 0 stops the game loop, and releasing it again resumes it. */
public class PauseTest {
    @Test
    public void keyZeroPausesAndResumes() throws Exception {
        Phone.start();
        Phone.choose("Play Game");
        GameView view = Phone.await(GameView.class);
        Thread loop = view.thread;
        assertTrue(loop.isAlive());
        view.keyReleased(48);
        assertNull(view.thread);
        // join gives the old loop up to 1 s to return.
        loop.join(1000);
        assertFalse(loop.isAlive());
        view.keyReleased(48);
        assertTrue(view.thread.isAlive());
    }
}
