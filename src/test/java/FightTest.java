import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J9: scrolling, the road band, attacks, walkers that lunge, stages and the boss. */
public class FightTest {
    @Test
    public void aStageOfFighting() throws Exception {
        Phone.start();
        GameView view = Phone.play();
        // a walker spawns at an edge
        Phone.frames(view, 1);
        Walker walker = GameScene.currentLevel.enemies[0];
        assertTrue(walker.ready);
        assertTrue(walker.posX >= 170 || walker.posX <= -walker.frameWidth + 5);

        // walking right scrolls the level 20 steps, then the player walks
        Phone.walkOn(view);
        assertEquals(100, GameScene.scrollOffset);
        view.keyPressed(-4);
        Phone.frames(view, 3);
        view.keyReleased(-4);
        assertEquals(100, GameScene.scrollOffset);
        assertEquals(30, PlayerController.playerX);

        // up and down stay within the road band
        view.keyPressed(-1);
        Phone.frames(view, 10);
        view.keyReleased(-1);
        assertEquals(110, PlayerController.playerY);
        view.keyPressed(-2);
        Phone.frames(view, 10);
        view.keyReleased(-2);
        assertEquals(160, PlayerController.playerY);

        // select attacks: 2 on the frame the strike lands
        Phone.reach(walker);
        int health = walker.health;
        view.keyPressed(-5);
        Phone.frames(view, 4);
        assertEquals(health - 2, walker.health);

        // walkers close in, and a lunge that lands costs 5 energy and the player blinks
        int energy = PlayerController.energy;
        for (int i = 0; i < 1000 && PlayerController.energy == energy; i++) {
            Phone.frames(view, 1);
        }
        assertEquals(energy - 5, PlayerController.energy);
        assertTrue(PlayerController.blinking || PlayerController.blinkStarted);

        // 8 kills end a stage; the third stage brings the boss
        Phone.clearStage(view);
        assertEquals(1, GameProgress.stage);
        assertTrue(GameProgress.gameRunning);
        Phone.walkOn(view);
        Phone.clearStage(view);
        assertTrue(GameProgress.bossMode);
        Phone.walkOn(view);
        Phone.frames(view, 1);
        assertTrue(GameScene.currentLevel.boss.ready);
    }
}
