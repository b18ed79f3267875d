/*
 * Base for screens run by GameView: attach hands over the canvas, then tick, key events and paint
 * drive the screen.
 */
import java.util.Vector;

abstract class Screen {
    GameView canvas;
    int progress;
    Vector imagePaths;

    public Screen() {
    }

    public abstract void attach(GameView gameview);

    public abstract void tick();

    public abstract void keyPressed(int i);

    public abstract void keyReleased(int i);

    public abstract void paint();
}
