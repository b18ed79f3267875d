import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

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
    /** What the MIDlet and the stand-ins printed on standard output. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    static GameAppBase app;

    static GameAppBase start() throws Exception {
        if (app != null) {
            return app;
        }
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
        Message.addListener((level, title, text, t) -> messages.add(text));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameAppBase"});
        app = (GameAppBase) MIDletBridge.getCurrentMIDlet();
        return app;
    }

    static Displayable current() {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits up to 5 s for the condition, and tells whether it came true. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Waits until the display shows a screen of the given type. */
    static <T extends Displayable> T await(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(current()));
        return type.cast(current());
    }

    static void command(Command c) throws Exception {
        Displayable d = current();
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((CommandListener) m.invoke(d)).commandAction(c, d);
    }

    /** Picks an entry of the list on the display, once a list with that entry shows. */
    static void choose(String entry) throws Exception {
        for (int n = 0; n < 500; n++, Thread.sleep(10)) {
            if (current() instanceof List) {
                List list = (List) current();
                for (int i = 0; i < list.size(); i++) {
                    if (list.getString(i).equals(entry)) {
                        list.setSelectedIndex(i, true);
                        command(List.SELECT_COMMAND);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no " + entry + " on " + current());
    }

    /** Waits for MobileRated's end menu, whose first entry is Exit. */
    static List endMenu() throws Exception {
        if (waitFor(() -> current() instanceof List && ((List) current()).getString(0).equals("Exit"))) {
            return (List) current();
        }
        throw new AssertionError("no end menu: " + current());
    }

    /** Returns the alert's text and dismisses it. */
    static String alert() throws Exception {
        String text = await(Alert.class).getString();
        command(Alert.DISMISS_COMMAND);
        return text;
    }

    /** Play Game from the start menu; the game canvas's loop is then paused with key 0. */
    static GameView game() throws Exception {
        choose("Play Game");
        GameView view = await(GameView.class);
        view.keyReleased(48);
        Thread.sleep(250);
        return view;
    }

    /** Runs the canvas's frames as its paused loop would. */
    static void frames(GameView view, int count) throws Exception {
        Method tick = GameView.class.getDeclaredMethod("tick");
        tick.setAccessible(true);
        for (int i = 0; i < count; i++) {
            tick.invoke(view);
        }
    }

    /** A key held down for one painted frame. */
    static void key(GameView view, int code) {
        view.keyPressed(code);
        screen(view);
        view.keyReleased(code);
    }

    /** Paints the canvas once on an image of the screen's size and returns its pixels. */
    static int[] screen(GameView view) {
        Image image = Image.createImage(176, 208);
        view.paint(image.getGraphics());
        int[] rgb = new int[176 * 208];
        image.getRGB(rgb, 0, 176, 0, 0, 176, 208);
        return rgb;
    }

    /** The colour of one pixel of a placeholder image. */
    static int colour(String path) throws Exception {
        return colour(sprite(path.substring(5)));
    }

    static int colour(SpriteImage sprite) {
        int[] rgb = new int[1];
        sprite.image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    /** From the start menu: title entry 0, the walk off the edge, and the game loaded. */
    static GameView play() throws Exception {
        return enter(game(), 0);
    }

    /** On the title menu: right to the entry, select, and the walk right off the edge to the game. */
    static GameView enter(GameView view, int entry) throws Exception {
        screen(view);
        for (int i = 0; i < entry; i++) {
            key(view, -4);
        }
        key(view, -5);
        view.keyPressed(-4);
        for (int i = 0; i < 20 + 33; i++) {
            screen(view);
        }
        view.keyReleased(-4);
        return view;
    }

    /** The record MobileRated keeps: last exit normal, id, e-mail, and the number of records. */
    static String[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("kal_mr2", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        String[] record = {"" + in.readBoolean(), in.readUTF(), in.readUTF(), "" + store.getNumRecords()};
        store.closeRecordStore();
        return record;
    }

    /** Waits for the URL that the MIDlet hands to the phone's platformRequest. */
    static boolean requested(String url) throws InterruptedException {
        String text = "MIDlet requests that the device handle the following URL: " + url;
        return waitFor(() -> messages.contains(text));
    }

    /** Holds right until the level has scrolled its 20 steps. */
    static void walkOn(GameView view) throws Exception {
        view.keyPressed(-4);
        for (int i = 0; i < 100 && (GameProgress.gameRunning || !PlayerController.reachedLimit); i++) {
            frames(view, 1);
        }
        view.keyReleased(-4);
    }

    /** Keeps the walker in the player's reach and attacks until its death run has ended. */
    static void kill(GameView view, Walker walker) throws Exception {
        for (int i = 0; i < 40 && walker.ready; i++) {
            reach(walker);
            view.keyPressed(-5);
            frames(view, 4);
        }
        for (int i = 0; i < 40 && walker.shooting; i++) {
            frames(view, 1);
        }
    }

    /** Places the walker just in front of the player, facing it. */
    static void reach(Walker walker) {
        walker.ready = true;
        walker.posX = PlayerController.playerX + 35;
        walker.posY = PlayerController.playerY;
    }

    /** Kills walkers as they come until the stage changes. */
    static void clearStage(GameView view) throws Exception {
        int stage = GameProgress.stage;
        for (int i = 0; i < 400 && GameProgress.stage == stage; i++) {
            frames(view, 1);
            for (Walker walker : GameScene.currentLevel.enemies) {
                if (walker.ready) {
                    kill(view, walker);
                }
            }
        }
    }

    static SpriteImage sprite(String name) {
        SpriteImage sprite = new SpriteImage();
        sprite.loadImage("/res/" + name);
        return sprite;
    }

    /** Waits until the phone has destroyed the MIDlet. */
    static boolean destroyed() throws InterruptedException {
        return waitFor(() -> MIDletBridge.getMIDletContext(app) == null);
    }
}
