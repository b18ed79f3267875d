/*
 * Clears two stages into boss mode and kills the boss, then checks the win overlay and the save
 * written at that moment. Twelve frames later the overlay must be gone and level 1 loaded. It then
 * checks the save made on the last level and that title entry 1 restores it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J11: the boss's death shows the win overlay, saves the game and loads the next level. */
public class LevelEndTest {
    @Test
    public void theBossEndsTheLevelAndTheSaveContinues() throws Exception {
        Phone.start();
        GameView view = Phone.play();
        Phone.clearStage(view);
        Phone.walkOn(view);
        Phone.clearStage(view);
        Phone.walkOn(view);
        Phone.frames(view, 1);
        Phone.kill(view, GameScene.currentLevel.boss);

        assertTrue(GameProgress.finished);
        assertEquals(Phone.colour("/res/winscreen_you_win.png"), Phone.screen(view)[60 * 176 + 40]);
        // The save joins lives, the next level 1, ready as 1 or 0, and energy with "#"; for
        // example 4 lives, not ready and energy 60 give "4#1#0#60".
        String save = GameScene.lives + "#1#" + (PreloadScreen.ready ? 1 : 0) + "#" + PlayerController.energy;
        assertEquals(save, RecordStorage.loadString("game"));
        Phone.frames(view, 12);
        assertFalse(GameProgress.finished);
        assertEquals(1, GameScene.level);
        assertEquals(Phone.colour("/res/title-01.png"), Phone.screen(view)[100 * 176 + 100]);
        assertEquals(490, GameScene.currentLevel.enemies[0].spriteA.getWidth());

        // the last level's boss saves that level, 3, as the one to continue
        GameScene.level = 3;
        GameProgress.bossMode = true;
        Phone.frames(view, 1);
        Phone.kill(view, GameScene.currentLevel.boss);
        save = RecordStorage.joinState(GameScene.lives, 3, PreloadScreen.ready, PlayerController.energy);
        assertEquals(save, RecordStorage.loadString("game"));

        // title entry 1 continues the saved game
        GameScene.lives = 1;
        GameScene.level = 0;
        PlayerController.energy = 1;
        Phone.enter(new GameView(Phone.app), 1);
        assertEquals(save, RecordStorage.joinState(GameScene.lives, GameScene.level,
            PreloadScreen.ready, PlayerController.energy));
    }
}
