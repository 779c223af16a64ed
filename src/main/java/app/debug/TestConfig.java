package app.debug;

/**
 * A battery level that replaces the real one on the performance card while overrideEnabled is
 * set; off in the app.
 */
public final class TestConfig {
    public static boolean overrideEnabled;
    public static int overrideLevel;
    public static int overrideStatus;
}
