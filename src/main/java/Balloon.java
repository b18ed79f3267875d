/**
 * A pickup sprite that, once spawned, is drawn for 40 frames and then switches itself off. spawn
 * places it, clamping x to 0..152 and y to at most 184, and picks the image by kind: 0, 1, or any
 * other value for the third image. draw must run every frame, because each call counts one frame
 * of the lifetime.
 */
public final class Balloon {

    public int posX;
    public int posY;
    public int frameCounter;
    public int kind;
    public int width = 24;
    public int height = 24;
    SpriteImage imageSmall;
    SpriteImage imageBig;
    SpriteImage imageLarge;
    GameView canvas;
    boolean active;

    public Balloon(GameView gameview, SpriteImage imageSmall, SpriteImage imageBig, SpriteImage imageLarge) {
        frameCounter = 0;
        canvas = gameview;
        this.imageSmall = imageSmall;
        this.imageBig = imageBig;
        this.imageLarge = imageLarge;
        active = false;
    }

    public final void draw() {
        if (active) {
            frameCounter++;
            if (frameCounter <= 40) {
                // Asks the canvas to clear a 15 by 4 area from posY + 22, overlapping the last two
                // rows of the 24 px image, before the image is drawn.
                canvas.clearRect(posX + 3, (posY - 2) + 24, 15, 4);
                if (kind == 0) {
                    canvas.drawImage(posX, posY, 24, 24, 0, 0, imageSmall);
                } else if (kind == 1) {
                    canvas.drawImage(posX, posY, 24, 24, 0, 0, imageBig);
                } else {
                    canvas.drawImage(posX, posY, 24, 24, 0, 0, imageLarge);
                }
            } else {
                active = false;
            }
        }
    }

    /**
     * Resetting frameCounter restarts the 40-frame lifetime, so spawning a balloon that is already
     * active extends it. A negative y is not clamped.
     */
    public final void spawn(int i, int j, int k) {
        posX = i;
        posY = j;
        if (i < 0) {
            posX = 0;
        } else if (i > 152) {
            posX = 152;
        }
        if (j > 184) {
            posY = 184;
        }
        active = true;
        frameCounter = 0;
        kind = k;
    }
}
