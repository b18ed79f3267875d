/**
 * Round state shared by the scene, the player, the spawners and the walkers.
 */
public final class GameProgress {
    public static boolean gameRunning;
    public static boolean bossMode;
    public static boolean finished;
    public static boolean reloadRequested;
    public static boolean toggleState;
    public static int stage;
    public static int scroll;
    public static int side;
}
