/*
 * Tests Walker.update against PlayerController's static player position and energy. A walker moves
 * five pixels a step, either across or toward the player's height, and turns round once the player
 * is behind it. It lunges in one step on easy or four steps on hard, costing five energy. On death
 * it releases its drops and counts a kill toward the stage; as the boss, it ends the level and
 * saves progress.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Walker: steering toward the player, the lunge, and the death run. */
public class WalkerTest {
    private GameView view;
    private Balloon book;
    private Balloon balloon;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        view = new GameView(Phone.app);
        // The view draws into a 176 by 208 image made here.
        view.graphics = Image.createImage(176, 208).getGraphics();
        SpriteImage image = Phone.sprite("tiger.png");
        book = new Balloon(view, image, image, image);
        balloon = new Balloon(view, image, image, image);
        // Player state is static, so it is reset for each test: the player at x 0 and y 140, with
        // 100 energy.
        PlayerController.resetState();
        PlayerController.playerX = 0;
        PlayerController.playerY = 140;
        PlayerController.energy = 100;
    }

    /**
     * Builds a ready walker at the given position whose two drops are the test's book and balloon,
     * so the death test can inspect them.
     */
    private Walker walker(boolean hardMode, int x, int y) {
        Walker walker = new Walker(view, book, balloon, Phone.sprite("tiger.png"), Phone.sprite("smallfall.png"),
            6, null, null, null, hardMode);
        walker.ready = true;
        walker.posX = x;
        walker.posY = y;
        return walker;
    }

    @Test
    public void steersOneStepAtATimeTowardThePlayer() {
        Walker walker = walker(false, 150, 120);
        walker.direction = 1;
        for (int i = 0; i < 20; i++) {
            int x = walker.posX;
            int y = walker.posY;
            // The argument is true when the walker's y is greater than the player's.
            walker.update(y > PlayerController.playerY);
            // its target height is 10 below the player's top
            int toward = PlayerController.playerY + 10 >= y ? 5 : -5;
            // Each step makes exactly one move, never both: five to the left while direction is 1,
            // or five toward the target height.
            boolean across = walker.posX == x - 5 && walker.posY == y;
            boolean upOrDown = walker.posX == x && walker.posY == y + toward;
            assertTrue(across || upOrDown);
        }
        // with the player behind it, it turns round instead
        walker.posX = -30;
        for (int i = 0; i < 40 && walker.direction == 1; i++) {
            walker.update(walker.posY > PlayerController.playerY);
        }
        assertEquals(0, walker.direction);
    }

    @Test
    public void aHardLungeTakesFourStepsAndCostsFiveEnergy() {
        Walker walker = walker(true, 60, 145);
        // Phase 1 starts the lunge, and update puts phase back to 0 when the lunge ends.
        walker.phase = 1;
        walker.update(true);
        walker.update(true);
        walker.update(true);
        assertEquals(100, PlayerController.energy);
        walker.update(true);
        // The hard lunge moves 32 pixels in all, from 60 to 28, and energy stays at 100 until the
        // fourth step.
        assertEquals(28, walker.posX);
        assertEquals(0, walker.phase);
        assertEquals(95, PlayerController.energy);
        assertTrue(PlayerController.blinking);
        // it turns away afterwards; a blinking player loses nothing
        assertEquals(0, walker.direction);
        // Position, facing and phase are reset so the same lunge runs again with blinking still
        // set.
        walker.posX = 60;
        walker.facing = 0;
        walker.phase = 1;
        for (int i = 0; i < 4; i++) {
            walker.update(true);
        }
        assertEquals(95, PlayerController.energy);
    }

    @Test
    public void anEasyLungeIsOneStep() {
        Walker walker = walker(false, 20, 145);
        walker.phase = 1;
        walker.update(true);
        assertEquals(0, walker.phase);
        // The easy lunge moves eight pixels, from 20 to 12, and takes the five energy in that
        // single step.
        assertEquals(12, walker.posX);
        assertEquals(95, PlayerController.energy);
    }

    /**
     * Clearing ready while shooting is set starts the death run. The run must end, with update
     * clearing shooting, within twenty steps.
     */
    private void dies(Walker walker) {
        walker.ready = false;
        walker.shooting = true;
        for (int i = 0; i < 20 && walker.shooting; i++) {
            walker.update(false);
        }
        assertFalse(walker.shooting);
    }

    @Test
    public void theDeathRunDropsAndCountsKills() {
        Walker walker = walker(false, 80, 100);
        walker.dropPending = true;
        walker.bookPending = true;
        GameProgress.stage = 0;
        // Seven kills before this death leave the stage at 0, while eight before the next death
        // move to stage 1 and zero the count.
        PlayerController.killCount = 7;
        dies(walker);
        assertTrue(balloon.active);
        // Without dropAlt the balloon drop is kind 1, and the book drop is kind 2.
        assertEquals(1, balloon.kind);
        assertTrue(book.active);
        assertEquals(2, book.kind);
        assertEquals(0, GameProgress.stage);

        walker.dropPending = true;
        // With dropAlt set, the balloon drop becomes kind 0.
        walker.dropAlt = true;
        PlayerController.killCount = 8;
        dies(walker);
        assertEquals(0, balloon.kind);
        assertEquals(1, GameProgress.stage);
        assertTrue(GameProgress.gameRunning);
        assertEquals(0, PlayerController.killCount);
    }

    @Test
    public void theBossDeathEndsTheLevel() {
        Walker boss = walker(false, 80, 100);
        GameProgress.bossMode = true;
        GameScene.lives = 3;
        GameScene.level = 1;
        dies(boss);
        assertTrue(GameProgress.finished);
        assertTrue(GameProgress.reloadRequested);
        assertFalse(GameProgress.bossMode);
        assertEquals(2, GameScene.level);
        // The saved game string starts with the lives and then the raised level, here 3#2#.
        assertEquals("3#2#", RecordStorage.loadString("game").substring(0, 4));

        // past the last level, the level stays at 3
        GameProgress.bossMode = true;
        GameScene.level = 3;
        dies(boss);
        assertEquals(3, GameScene.level);
    }
}
