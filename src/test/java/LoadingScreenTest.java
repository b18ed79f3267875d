import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** LoadingScreen: a missing screen, a screen with nothing to load, and the leaving screen's tick. */
public class LoadingScreenTest {
    @Test
    public void startLoadingRules() throws Exception {
        Phone.start();
        GameView view = new GameView(Phone.app);
        Phone.screen(view);
        Screen title = view.inputHandler;
        assertFalse(view.loadingScreen.startLoading(title, null, true));
        assertSame(title, view.inputHandler);
        assertTrue(view.sprites[0].image != null);

        // the leaving screen's tick empties the pool; with no images the switch is at once
        view.preloadScreen.imagePaths = new Vector();
        assertTrue(view.loadingScreen.startLoading(title, view.preloadScreen, true));
        assertTrue(view.sprites[0].image == null);
        assertSame(view.preloadScreen, view.inputHandler);
    }
}
