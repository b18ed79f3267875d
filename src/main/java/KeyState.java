/**
 * Key flags that the screens set from the phone's keys and PlayerController reads.
 */
public final class KeyState {
    public static boolean left;
    public static boolean right;
    public static boolean up;
    public static boolean down;
    public static boolean fire;
    public static boolean special;
    public static boolean softKey;
    public static boolean reserved;
}
