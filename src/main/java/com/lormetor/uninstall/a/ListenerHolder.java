package com.lormetor.uninstall.a;

import com.lormetor.uninstall.c.UninstallListener;

/**
 * What UninstallCleaner.registerCleanListener takes: the options of the cleaner, its listener.
 */
public final class ListenerHolder {
    public final Options options;

    public ListenerHolder(UninstallListener listener) {
        options = new Options(listener);
    }

    public static final class Options {
        public final UninstallListener listener;

        Options(UninstallListener listener) {
            this.listener = listener;
        }
    }
}
