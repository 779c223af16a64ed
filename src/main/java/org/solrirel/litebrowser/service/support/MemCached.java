/*
 * Locates libdiskcached.so in the app's native library directory and returns early when that file
 * is not executable.
 */
package org.solrirel.litebrowser.service.support;

import android.content.Context;

import java.io.File;

public class MemCached {
    public static void init(Context context) {

        File path = new File(context.getApplicationInfo().nativeLibraryDir);
        File memcachedFilePath = new File(path, "libdiskcached.so");
        if (memcachedFilePath.canExecute() == false)
            return;
    }
}
