package com.preload;

/**
 * Loaded with the application class, before attachBaseContext: starts a background thread that
 * loads and initialises the classes the start-up uses next, so the main thread finds them ready.
 */
public final class Preloader {
    static final String[] CLASSES = {
            "bolts.Task",
            "org.obvabex.common.utils.ProcessUtils",
            "org.galvalor.stark.fbhelper.StarkFbHelper",
    };
    private static boolean started;

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String name : CLASSES) {
                    try {
                        Class.forName(name, true, Preloader.class.getClassLoader());
                    } catch (Throwable ignore) {}
                }
            }
        }, "preloader");
        thread.setDaemon(true);
        thread.start();
    }
}
