import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J12: no energy costs a life; with no lives, the lose overlay and then the title menu. */
public class LoseTest {
    @Test
    public void losingEveryLifeReturnsToTheTitleMenu() throws Exception {
        Phone.start();
        GameView view = Phone.play();
        PlayerController.energy = 0;
        Phone.frames(view, 1);
        assertEquals(4, GameScene.lives);
        assertTrue(PlayerController.energy >= 95);

        GameScene.lives = 1;
        PlayerController.energy = 0;
        Phone.frames(view, 1);
        assertEquals(0, GameScene.lives);
        int lose = Phone.colour("/res/loosescreen_youlose.png");
        assertEquals(lose, Phone.screen(view)[60 * 176 + 40]);
        assertEquals(lose, Phone.screen(view)[60 * 176 + 40]);

        // 8 s after the last life went; the title menu's 6 images load under the bar
        PreloadScreen.startTime -= 8000;
        Phone.frames(view, 8);
        assertTrue(view.inputHandler instanceof MenuScreen);
    }
}
