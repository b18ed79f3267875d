import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J10: walkers' drops, what they give, the special attack, and the HUD. */
public class PickupTest {
    private static int pixel(int[] screen, int x, int y) {
        return screen[y * 176 + x];
    }

    /** One frame, and another with the player stepped onto the pickup if it is still there. */
    private static void pickUp(GameView view, Balloon balloon) throws Exception {
        Phone.frames(view, 1);
        if (balloon.active) {
            PlayerController.playerX = balloon.posX - 10;
            PlayerController.playerY = balloon.posY - 30;
            Phone.frames(view, 1);
        }
        assertFalse(balloon.active);
    }

    @Test
    public void dropsGiveEnergyCreditsAndTheSpecial() throws Exception {
        Phone.start();
        GameView view = Phone.play();
        Walker[] walkers = GameScene.currentLevel.enemies;
        PlayerController player = GameScene.player;
        Phone.frames(view, 1);

        // the first walker carries the small balloon; one strike kills it
        walkers[0].dropPending = true;
        walkers[0].dropAlt = true;
        walkers[0].bookPending = false;
        walkers[0].health = 2;
        for (int i = 0; i < 40 && walkers[0].ready; i++) {
            Phone.reach(walkers[0]);
            view.keyPressed(-5);
            Phone.frames(view, 1);
        }
        int energy = PlayerController.energy;
        pickUp(view, player.bloonSprite);
        assertEquals(0, player.bloonSprite.kind);
        assertEquals(energy + 5, PlayerController.energy);

        // the big balloon and the book, where a walker drops them, with no walker about
        for (Walker walker : walkers) {
            walker.ready = false;
        }
        player.bloonSprite.spawn(PlayerController.playerX, PlayerController.playerY + 30, 1);
        energy = PlayerController.energy;
        pickUp(view, player.bloonSprite);
        assertEquals(energy + 10, PlayerController.energy);
        player.bookSprite.spawn(PlayerController.playerX, PlayerController.playerY + 30, 2);
        pickUp(view, player.bookSprite);
        assertEquals(20, PreloadScreen.credits);
        assertTrue(PreloadScreen.ready);

        // key 1 spends a credit on the special attack: 4 on the frame it lands
        Phone.reach(walkers[3]);
        int health = walkers[3].health;
        view.keyPressed(49);
        Phone.frames(view, 3);
        assertEquals(19, PreloadScreen.credits);
        assertEquals(health - 4, walkers[3].health);

        // the HUD: energy bar, lives, level, and two digits of credits
        int[] screen = Phone.screen(view);
        assertEquals(0xfff70000, pixel(screen, 5, 16));
        int digits = Phone.colour("/res/number.png");
        assertEquals(digits, pixel(screen, 44, 6));
        assertEquals(digits, pixel(screen, 168, 5));
        assertEquals(digits, pixel(screen, 93, 15));
        assertEquals(digits, pixel(screen, 101, 15));
    }
}
