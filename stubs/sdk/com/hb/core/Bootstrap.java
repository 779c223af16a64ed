/*
 * Stand-in for the plugin runtime's early hooks (the class-loading and instrumentation hooks a
 * plugin engine installs when the app's base context is attached; not rebuilt): it notes that
 * the attach happened and installs nothing.
 */
package com.hb.core;

public final class Bootstrap {
    public static boolean attached;

    public static void attachBaseContext() {
        attached = true;
    }
}
