package app.cache;

/**
 * The last battery state the lock screen showed (event 303).
 */
public final class BatteryCache {
    public static int level;
    public static int state;
    public static int plugType;
    public static boolean valid;
}
