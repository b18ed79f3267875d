import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J7: the title menu's images load at once, the game's one a frame under the loading bar. */
public class LoadingTest {
    @Test
    public void titleMenuAtOnceThenTheGameOneImageAFrame() throws Exception {
        Phone.start();
        GameView view = Phone.game();
        assertTrue(view.inputHandler instanceof MenuScreen);
        assertEquals(6, view.spriteCount);
        // after the six loaded slots, the pool is handed out again from slot 0
        assertSame(view.sprites[0], view.nextSprite());
        assertEquals(Phone.colour("/res/menu.png"), Phone.screen(view)[0]);

        // Entry 0 is picked, and the walk right off the edge starts the loading.
        view.keyPressed(-5);
        view.keyPressed(-4);
        Phone.frames(view, 20);
        assertTrue(view.inputHandler instanceof LoadingScreen);
        for (int i = 1; i <= 32; i++) {
            int[] screen = Phone.screen(view);
            assertEquals(i, view.spriteCount);
            // the bar's white frame, and black around it
            assertEquals(0xffffffff, screen[114 * 176 + 35]);
            assertEquals(0xff000000, screen[200 * 176 + 5]);
        }
        Phone.screen(view);
        assertTrue(view.inputHandler instanceof PreloadScreen);
        assertEquals(Phone.colour("/res/top.png"), Phone.screen(view)[2 * 176 + 150]);
    }
}
