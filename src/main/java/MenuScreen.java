/*
 * Key events only set or clear the static KeyState flags, and paint acts on them through
 * updateCursor. Before fire, each left or right press moves menuIndex by one. After fire, the same
 * flags walk a player sprite across the intro screen. direction, sliderX and frameCount are
 * static, so resetMenu must restore them before the menu is used again.
 */
import java.util.Vector;

/**
 * Title menu. Left and right cycle four entries and fire picks one. After that, walking the sprite
 * past the right edge starts loading canvas.preloadScreen.
 */
public final class MenuScreen extends Screen {

    /**
     * Ranges 0..3 and wraps at both ends. It also selects the 13 px row of the cursor image.
     */
    private int menuIndex;
    private SpriteImage menuBackground = null;
    private SpriteImage introBackground = null;
    private SpriteImage playerImage = null;
    private SpriteImage footerImage = null;
    private SpriteImage cursorImage = null;
    private static int direction;
    private static int sliderX;
    private static int frameCount = 0;
    boolean running;

    public MenuScreen() {
        resetMenu();
        // attach reads these sprites back with six nextSprite calls in this same order, discarding
        // the third.
        imagePaths = new Vector();
        imagePaths.addElement("/res/menu.png");
        imagePaths.addElement("/res/dialog.png");
        imagePaths.addElement("/res/go.png");
        imagePaths.addElement("/res/player.png");
        imagePaths.addElement("/res/roll.png");
        imagePaths.addElement("/res/font.png");
    }

    private void resetMenu() {
        menuIndex = 0;
        direction = 1;
        running = false;
        frameCount = 0;
        // The walking sprite starts at x 80.
        sliderX = 80;
    }

    public final void attach(GameView gameview) {
        canvas = gameview;
        menuBackground = gameview.nextSprite();
        introBackground = gameview.nextSprite();
        gameview.nextSprite();
        playerImage = gameview.nextSprite();
        footerImage = gameview.nextSprite();
        cursorImage = gameview.nextSprite();
    }

    public final void tick() {
        if (canvas != null) {
            canvas.reset();
        }
    }

    /**
     * Codes -3 and -4 set left and right. Both -5 and 8 set fire and running, which ends menu
     * navigation.
     */
    public final void keyPressed(int i) {
        switch (i) {
            case -4:
                KeyState.right = true;
                return;

            case -3:
                KeyState.left = true;
                return;

            case -5:
                KeyState.fire = true;
                running = true;
                return;

            case 8:
                running = true;
                KeyState.fire = true;
                return;
        }
    }

    /**
     * Releasing up (1) or down (-2) clears those flags too, although this screen never sets them.
     */
    public final void keyReleased(int i) {
        switch (i) {
            default:
                return;

            case -3:
                KeyState.left = false;
                return;

            case -4:
                KeyState.right = false;
                return;

            case -5:
                KeyState.fire = false;
                return;

            case -2:
                KeyState.down = false;
                return;

            case 1:
                KeyState.up = false;
                return;

            case 8:
                KeyState.fire = false;
                return;
        }
    }

    /**
     * Until fire is pressed, the menu is navigated. After that, entries 0 and 1 differ only in
     * newGameRequested: GameScene starts fresh on true and restores the save on false. Entry 3 asks
     * for destroy.
     */
    public final void paint() {
        if (!running) {
            updateCursor();
            drawMenuItems();
            return;
        }
        if (menuIndex == 0) {
            GameView.newGameRequested = true;
            drawIntro();
            updateCursor();
            return;
        }
        if (menuIndex == 1) {
            GameView.newGameRequested = false;
            drawIntro();
            updateCursor();
            return;
        }
        // Entry 2 shows the intro without touching newGameRequested, so the earlier value stays.
        if (menuIndex == 2) {
            drawIntro();
            updateCursor();
            return;
        }
        // Entry 3 draws nothing and only sets destroyPending.
        if (menuIndex == 3) {
            GameView.destroyPending = true;
        }
    }

    /**
     * Before fire, left or right moves menuIndex by one and clears its flag, so a held key moves
     * only once per press. After fire, the sprite walks 5 px per frame at y 140 while a key is
     * held. With no key held, it stands on frame 1.
     */
    private void updateCursor() {
        if (running) {
            // The check comes before the increment, so animation frames 0 to 4 are drawn.
            if (frameCount > 4) {
                frameCount = 0;
            }
            if (KeyState.left) {
                direction = 0;
                sliderX -= 5;
                if (sliderX <= 0) {
                    sliderX = 0;
                }
                canvas.drawFrame(sliderX, 140, playerImage, playerImage, frameCount, direction, true);
            } else if (KeyState.right) {
                direction = 1;
                sliderX += 5;
                // From x 80, 20 frames of right reach 180, which is past 176 and starts loading.
                // The sprite is not drawn that frame, and resetMenu restores everything for the
                // next visit.
                if (sliderX > 176) {
                    canvas.loadingScreen.startLoading(this, canvas.preloadScreen, true);
                    resetMenu();
                } else {
                    canvas.drawFrame(sliderX, 140, playerImage, playerImage, frameCount, direction, true);
                }
            } else {
                canvas.drawFrame(sliderX, 140, playerImage, playerImage, 1, direction, true);
            }
            frameCount++;
            return;
        }
        if (KeyState.left) {
            KeyState.left = false;
            menuIndex--;
            if (menuIndex < 0) {
                menuIndex = 3;
            }
            return;
        }
        if (KeyState.right) {
            KeyState.right = false;
            menuIndex++;
            if (menuIndex > 3) {
                menuIndex = 0;
            }
        }
    }

    private void drawMenuItems() {
        canvas.drawImage(0, 0, menuBackground.getWidth(), menuBackground.getHeight(), 0, 0, menuBackground);
        canvas.drawImage(48, 173, footerImage.getWidth(), footerImage.getHeight(), 0, 0, footerImage);
        // Source row menuIndex * 13 shows the 13 px label of the current entry.
        canvas.drawImage(63, 176, cursorImage.getWidth(), 13, 0, menuIndex * 13, cursorImage);
    }

    private void drawIntro() {
        canvas.drawImage(0, 0, introBackground.getWidth(), introBackground.getHeight(), 0, 0, introBackground);
    }
}
