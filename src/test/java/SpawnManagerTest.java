/*
 * Builds a SpawnManager from one shared tiger sprite and one balloon, then drives step and reads
 * its enemies array and boss. The tests check spawn timing, reuse of a freed slot, the cap of
 * eight a stage, which spawns carry drops, and that the boss appears only once. The tests set
 * SpawnManager's static lane, slot and side fields to fixed values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** SpawnManager: one walker a spawn round, eight a stage, the drops, and one boss. */
public class SpawnManagerTest {
    private SpawnManager spawner;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        GameView view = new GameView(Phone.app);
        SpriteImage image = Phone.sprite("tiger.png");
        Balloon balloon = new Balloon(view, image, image, image);
        spawner = new SpawnManager(view, image, image, Phone.sprite("smallfall.png"), image, 6, 6,
            image, image, image, balloon, balloon, true, true);
    }

    /**
     * A spawned, live walker shows as ready in the enemies array, so this counts the walkers in
     * play.
     */
    private int ready() {
        int count = 0;
        for (Walker walker : spawner.enemies) {
            count += walker.ready ? 1 : 0;
        }
        return count;
    }

    @Test
    public void oneWalkerEveryTwentyStepsAndEightAStage() {
        // Fixing these statics pins spawn placement and the book's slot, so the drop checks below
        // always look at the same enemies.
        SpawnManager.spawnLane = 1;
        SpawnManager.startLane = 0;
        SpawnManager.bookSlot = 2;
        SpawnManager.spawnSide = GameProgress.side;
        // The first step spawns at once. The next spawn comes only on the twentieth step after it,
        // so nineteen more steps still leave one walker and the twentieth adds a second.
        spawner.step(false);
        assertEquals(1, ready());
        for (int i = 0; i < 19; i++) {
            spawner.step(false);
        }
        assertEquals(1, ready());
        spawner.step(false);
        assertEquals(2, ready());
        // the second spawn carries the balloon, the third the book
        assertTrue(spawner.enemies[1].dropPending);
        assertTrue(spawner.enemies[1].dropAlt);
        assertFalse(spawner.enemies[0].dropPending);
        for (int i = 0; i < 20; i++) {
            spawner.step(false);
        }
        assertTrue(spawner.enemies[2].bookPending);
        assertFalse(spawner.enemies[1].bookPending);

        // a freed slot is filled first; none after eight spawns
        spawner.enemies[0].ready = false;
        for (int i = 0; i < 20; i++) {
            spawner.step(false);
        }
        assertTrue(spawner.enemies[0].ready);
        assertFalse(spawner.enemies[3].ready);
        // A spawn count of eight marks the stage as full, so twenty more steps bring no new
        // walker.
        SpawnManager.spawnCount = 8;
        for (int i = 0; i < 20; i++) {
            spawner.step(false);
        }
        assertFalse(spawner.enemies[3].ready);
    }

    @Test
    public void theBossSpawnsOnce() {
        // Stepping with true spawns the boss and no walker.
        spawner.step(true);
        assertTrue(spawner.boss.ready);
        assertEquals(0, ready());
        // After the boss is cleared, a second boss step does not bring it back.
        spawner.boss.ready = false;
        spawner.step(true);
        assertFalse(spawner.boss.ready);
    }
}
