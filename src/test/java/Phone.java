import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * The phone for the tests: MicroEmulator starts GameAppBase headless, with a memory record
 * store, and the tests read its display and press its commands.
 */
final class Phone {
    /** What the MIDlet handed to platformRequest, and other notes of the emulator. */
    static final Vector<String> messages = new Vector<>();
    static GameAppBase app;

    static GameAppBase start() throws Exception {
        Message.addListener((level, title, text, t) -> messages.add(text));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameAppBase"});
        app = (GameAppBase) MIDletBridge.getCurrentMIDlet();
        return app;
    }

    static Displayable current() {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits until the display shows a screen of the given type. */
    static <T extends Displayable> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
            Thread.sleep(10);
        }
        return type.cast(current());
    }

    static void command(Command c) throws Exception {
        Displayable d = current();
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((CommandListener) m.invoke(d)).commandAction(c, d);
    }

    /** Picks an entry of the list on the display. */
    static void choose(String entry) throws Exception {
        List list = await(List.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                command(List.SELECT_COMMAND);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in " + list.getTitle());
    }

    /** Returns the alert's text and dismisses it. */
    static String alert() throws Exception {
        String text = await(Alert.class).getString();
        command(Alert.DISMISS_COMMAND);
        return text;
    }
}
