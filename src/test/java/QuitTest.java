/*
 * Starts the phone, enters play, presses key code -7, runs one frame, then checks that the end
 * menu lists exactly the six given entries in order.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** J14: the right soft key in the game shows MobileRated's end menu. */
public class QuitTest {
    @Test
    public void rightSoftKeyShowsTheEndMenu() throws Exception {
        Phone.start();
        GameView view = Phone.play();
        view.keyPressed(-7);
        Phone.frames(view, 1);
        List menu = Phone.endMenu();
        String[] entries = {"Exit", "Rate It [link]", "Tell-A-Friend", "More Free Games",
            "Cool Stuff [link]", "Latest Version? [link]"};
        // The size is checked first, so an extra or missing entry fails even when every listed one
        // matches.
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getString(i));
        }
    }
}
