package com.plugin.host;

import android.content.Context;

import java.io.File;

/** The folder in the app's files that holds the installed plugins ("hb_plugins"). */
final class UntimeCards {
    static File pluginDir;

    static void reset() {
        pluginDir = null;
    }

    static void init(Context context) {
        pluginDir = new File(context.getFilesDir(), "hb_plugins");
        pluginDir.mkdirs();
    }
}
