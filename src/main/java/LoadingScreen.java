/*
 * Loads the next screen's images one per paint, optionally with a progress bar, and then hands
 * input to that screen. startLoading records both screens, ticks the previous one and makes itself
 * the canvas's input handler. Each paint then allocates the path at index progress until all are
 * done, and switchToNext attaches the next screen. Without the progress bar, every image loads in
 * a single paint.
 */
import javax.microedition.lcdui.Font;

public final class LoadingScreen extends Screen {

    int width;
    int height;
    Screen previousScreen;
    Screen nextScreen;
    int total;
    boolean showProgress = true;

    public LoadingScreen() {
    }

    public final void attach(GameView gameview) {
        canvas = gameview;
        width = GameView.screenWidth;
        height = GameView.screenHeight;
    }

    /**
     * Returns false and changes nothing when next is null. A screen with no image paths is
     * attached at once.
     */
    public final boolean startLoading(Screen previous, Screen next, boolean withProgress) {
        if (next == null) {
            return false;
        }
        previousScreen = previous;
        nextScreen = next;
        showProgress = withProgress;
        if (previousScreen != null) {
            previousScreen.tick();
        }
        total = next.imagePaths.size();
        if (total <= 0) {
            switchToNext();
        } else {
            canvas.inputHandler = this;
            // progress is the index of the next path to load. It is reset here so the same screen
            // can be loaded again.
            progress = 0;
        }
        return true;
    }

    public final void tick() {
    }

    public final void keyPressed(int i) {
    }

    public final void keyReleased(int i) {
    }

    public final void paint() {
        if (!showProgress) {
            for (int i = 0; i < total; i++) {
                loadNextResource();
            }
            switchToNext();
            return;
        }
        drawProgress(progress, total);
        // The last image loads on one paint, and the switch happens on the following paint, when
        // loadNextResource returns false.
        if (!loadNextResource()) {
            switchToNext();
        }
    }

    private boolean loadNextResource() {
        if (progress < total) {
            canvas.allocSprite((String) nextScreen.imagePaths.elementAt(progress));
            progress++;
            return true;
        } else {
            return false;
        }
    }

    private void switchToNext() {
        if (nextScreen != null) {
            // MenuScreen.attach takes its sprites back with nextSprite in the same order as its
            // imagePaths.
            nextScreen.attach(canvas);
            canvas.inputHandler = nextScreen;
        }
    }

    private void drawProgress(int progress, int total) {
        canvas.graphics.setColor(0);
        canvas.graphics.fillRect(0, 0, width, height);
        canvas.graphics.setColor(0xffffff);
        canvas.graphics.setFont(Font.getDefaultFont());
        canvas.graphics.drawString("Loading...", width / 5, height / 2 - 4, 36);
        canvas.graphics.drawRect(width / 5, height / 2 + 10, (width * 3) / 5, 15);
        // The fill is drawn before the next image loads, so it shows the images done so far. For
        // width 176 the inner length is 105 - 3 = 102, and at 3 of 6 loaded the fill is 51 px.
        canvas.graphics.fillRect(width / 5 + 2, height / 2 + 10 + 2, (((width * 3) / 5) - 3) * progress / total, 12);
    }
}
