/*
 * Drives GameScene through the title menu. Entry 1 restores a "lives#level#ready#energy" save,
 * resets the scroll and builds that level's walkers and boss. Entry 0 starts at 5 lives and level
 * 0 whatever is saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameScene: the save restored by title entry 1, the level it builds, and entry 0's new game. */
public class GameSceneTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static void continueFrom(String save) throws Exception {
        // Writes the save under the key "game", where the continue entry reads it.
        RecordStorage.saveString("game", save);
        // A nonzero scroll lets the test see that continuing resets it to 0.
        GameScene.scrollOffset = 55;
        Phone.enter(new GameView(Phone.app), 1);
    }

    @Test
    public void aSaveRestoresLivesLevelReadyAndEnergy() throws Exception {
        continueFrom("3#2#1#80");
        assertEquals(3, GameScene.lives);
        assertEquals(2, GameScene.level);
        assertTrue(PreloadScreen.ready);
        assertEquals(80, PlayerController.energy);
        assertEquals(0, GameScene.scrollOffset);
        // level 2: tigers in the even slots, robbers in the odd, BOSS3 as the boss
        Walker[] walkers = GameScene.currentLevel.enemies;
        // Slots 0 and 1 differ in frame count, 6 against 7, which is how the two walker kinds are
        // told apart here.
        assertEquals(6, walkers[0].frameCount);
        assertEquals(7, walkers[1].frameCount);
        assertEquals(Phone.colour("/res/BOSS3.png"), Phone.colour(GameScene.currentLevel.boss.spriteA));

        // A ready field of 0 reads as false, and energy 1 is kept exactly as saved.
        continueFrom("2#1#0#1");
        assertFalse(PreloadScreen.ready);
        assertEquals(1, PlayerController.energy);
        assertEquals(1, GameScene.level);
    }

    @Test
    public void entryZeroStartsANewGameWhateverIsSaved() throws Exception {
        RecordStorage.saveString("game", "2#3#1#40");
        Phone.enter(new GameView(Phone.app), 0);
        assertEquals(5, GameScene.lives);
        assertEquals(0, GameScene.level);
    }
}
