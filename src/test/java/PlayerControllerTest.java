/*
 * Tests PlayerController one frame at a time without the game loop. setUp builds a player and a
 * spawner from one sprite and resets the shared static position, energy and state. Each test then
 * calls updateWorld or movePlayer and reads the static results. Strikes must be in reach on the
 * facing side, and pickups must lie at the feet. Movement stays inside the road band and the
 * screen edge, and right scrolls the level first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** PlayerController: strikes in reach, pickups at the feet, and the bounds of movement. */
public class PlayerControllerTest {
    private PlayerController player;
    private SpawnManager spawner;
    private Walker[] walkers;

    /**
     * The player's fields are static and outlive each test, so every test starts from x 40, y 100,
     * energy 50, no kills and state 6, the state whose strike the first test shows doing 2.
     */
    @Before
    public void setUp() throws Exception {
        Phone.start();
        GameView view = new GameView(Phone.app);
        SpriteImage image = Phone.sprite("tiger.png");
        Balloon book = new Balloon(view, image, image, image);
        Balloon balloon = new Balloon(view, image, image, image);
        player = new PlayerController(view, image, image, image, book, balloon, image);
        // The same two Balloons go to the spawner and the player, so a walker's drop is the object
        // the player picks up.
        spawner = new SpawnManager(view, image, image, image, image, 6, 6, image, image, image, book, balloon, true, true);
        walkers = spawner.enemies;
        PlayerController.playerX = 40;
        PlayerController.playerY = 100;
        PlayerController.energy = 50;
        PlayerController.killCount = 0;
        PlayerController.waitCounter = 0;
        PlayerController.state = 6;
        PreloadScreen.credits = 0;
        GameProgress.bossMode = false;
        GameScene.level = 0;
    }

    /**
     * Puts the walker at the given offset from the player with 6 health, runs one world update,
     * and returns the damage taken.
     */
    private int strike(Walker walker, int dx, int dy) {
        walker.ready = true;
        walker.health = 6;
        walker.posX = PlayerController.playerX + dx;
        walker.posY = PlayerController.playerY + dy;
        player.updateWorld(spawner);
        return 6 - walker.health;
    }

    @Test
    public void strikesLandInReachOnTheFacingSide() {
        assertEquals(2, strike(walkers[0], 30, 0));
        assertFalse(walkers[0].idle);
        // dx 61 is out of reach, and so is dy 33 below, while dy 37 above still hits, so the
        // vertical window is wider upward.
        assertEquals(0, strike(walkers[0], 61, 0));
        assertEquals(0, strike(walkers[0], 30, 33));
        assertEquals(2, strike(walkers[0], 30, -37));
        PlayerController.facing = 0;
        assertEquals(0, strike(walkers[0], 30, 0));
        assertEquals(2, strike(walkers[0], -30, 0));
        // State 8 strikes for 4, and state 0 strikes for nothing.
        PlayerController.state = 8;
        assertEquals(4, strike(walkers[0], -30, 0));
        PlayerController.state = 0;
        assertEquals(0, strike(walkers[0], -30, 0));
    }

    private void inReach(Walker walker) {
        walker.ready = true;
        walker.health = 2;
        walker.posX = PlayerController.playerX + 30;
        walker.posY = PlayerController.playerY;
    }

    @Test
    public void oneStrikeKillsOneWalkerAndTheBossIsNotCounted() {
        // Both walkers are in reach with 2 health, yet one update damages only the first.
        inReach(walkers[0]);
        inReach(walkers[1]);
        player.updateWorld(spawner);
        assertFalse(walkers[0].ready);
        assertTrue(walkers[0].shooting);
        assertEquals(2, walkers[1].health);
        assertEquals(1, PlayerController.killCount);

        GameProgress.bossMode = true;
        inReach(spawner.boss);
        player.updateWorld(spawner);
        assertTrue(spawner.boss.shooting);
        assertEquals(1, PlayerController.killCount);
    }

    /**
     * Lays the pickup with the given kind dy below the player and runs one update.
     */
    private void lay(Balloon balloon, int kind, int dy) {
        balloon.spawn(PlayerController.playerX, PlayerController.playerY + dy, kind);
        player.updateWorld(spawner);
    }

    @Test
    public void pickupsAtTheFeetGiveWhatTheirKindSays() {
        lay(player.bloonSprite, 0, 30);
        assertEquals(55, PlayerController.energy);
        lay(player.bloonSprite, 1, 30);
        assertEquals(65, PlayerController.energy);
        lay(player.bloonSprite, 2, 30);
        assertTrue(player.bloonSprite.active);
        // A kind 2 balloon is ignored, and one 48 below is out of reach, so energy stays at 65 and
        // the balloon stays active.
        lay(player.bloonSprite, 0, 48);
        assertTrue(player.bloonSprite.active);
        assertEquals(65, PlayerController.energy);

        // The book works the other way round: kind 0 stays, and kind 2 gives 20 credits and sets
        // ready.
        lay(player.bookSprite, 0, 30);
        assertTrue(player.bookSprite.active);
        lay(player.bookSprite, 2, 30);
        assertFalse(player.bookSprite.active);
        assertEquals(20, PreloadScreen.credits);
        assertTrue(PreloadScreen.ready);
    }

    /**
     * Clearing the keys afterwards makes each hold start with no direction pressed.
     */
    private void hold(int frames) {
        for (int i = 0; i < frames; i++) {
            player.movePlayer();
        }
        KeyState.up = KeyState.down = KeyState.left = KeyState.right = false;
    }

    @Test
    public void movementStaysInBounds() {
        // On level 1, up stops at y 70, and down stops at 160.
        PlayerController.playerY = 140;
        GameScene.level = 1;
        KeyState.up = true;
        hold(20);
        assertEquals(70, PlayerController.playerY);
        KeyState.down = true;
        hold(20);
        assertEquals(160, PlayerController.playerY);
        PlayerController.playerX = 5;
        KeyState.left = true;
        hold(1);
        assertEquals(0, PlayerController.playerX);

        // right: 20 scroll steps of 5, then walking up to x 130
        GameScene.scrollOffset = 0;
        KeyState.right = true;
        hold(20);
        assertEquals(100, GameScene.scrollOffset);
        assertEquals(0, PlayerController.playerX);
        KeyState.right = true;
        hold(20);
        assertEquals(100, GameScene.scrollOffset);
        assertEquals(130, PlayerController.playerX);
    }

    @Test
    public void aPickupOnScreenMakesRightWalkInsteadOfScroll() {
        GameScene.scrollOffset = 0;
        // With the book on screen, the player walks 10 a frame from 40 to 70 in three frames and
        // the scroll stays at 0.
        player.bookSprite.spawn(150, 150, 2);
        KeyState.right = true;
        hold(3);
        assertEquals(70, PlayerController.playerX);
        assertEquals(0, GameScene.scrollOffset);
    }
}
