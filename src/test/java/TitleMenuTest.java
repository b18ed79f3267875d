import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J8: the title menu cycles its four entries, wrapping, and select picks one. */
public class TitleMenuTest {
    private static final int CURSOR = 176 * 176 + 63;

    @Test
    public void entriesWrapAndSelectPicks() throws Exception {
        Phone.start();
        GameView view = Phone.game();
        int cursor = Phone.colour("/res/font.png");
        assertEquals(cursor, Phone.screen(view)[CURSOR]);
        // left from entry 0 wraps to 3, right from 3 back to 0: the cursor strip stays on its sheet
        Phone.key(view, -3);
        assertEquals(cursor, Phone.screen(view)[CURSOR]);
        Phone.key(view, -4);
        assertEquals(cursor, Phone.screen(view)[CURSOR]);
        // entry 0: a new game, after the intro and the walk off the edge
        GameScene.lives = 1;
        Phone.key(view, -5);
        assertEquals(Phone.colour("/res/dialog.png"), Phone.screen(view)[0]);
        assertTrue(GameView.newGameRequested);
        Phone.enter(view, 0);
        assertTrue(view.inputHandler instanceof PreloadScreen);
        assertEquals(5, GameScene.lives);
        assertEquals(0, GameScene.level);

        // entry 3, on a title menu of its own, quits to the end menu
        GameView again = new GameView(Phone.app);
        Phone.screen(again);
        Phone.key(again, -3);
        Phone.key(again, -5);
        Phone.frames(again, 1);
        Phone.endMenu();
    }
}
