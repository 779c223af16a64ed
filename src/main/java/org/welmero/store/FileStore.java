package org.welmero.store;

import android.content.Context;

import java.io.File;

import org.welmero.bean.UpdateResult;

/** The stores data files live in: "file" (internal files dir) and "external:neptunePlus". */
public final class FileStore {

    public static File getDirectory(Context context, String store) {
        if (store == null || "file".equals(store)) {
            return context.getFilesDir();
        }
        if (store.startsWith("external:")) {
            return context.getExternalFilesDir(store.substring("external:".length()));
        }
        return null;
    }

    /** Drops downloads left half done in either store. */
    public static void clean(Context context) {
        for (String store : new String[]{"file", "external:neptunePlus"}) {
            File dir = getDirectory(context, store);
            File[] files = dir != null ? dir.listFiles() : null;
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith(".tmp")) {
                        f.delete();
                    }
                }
            }
        }
    }

    public static boolean isInternal(UpdateResult.RemovalItem item) {
        return item.store == null || "file".equals(item.store);
    }

    public static void removeInternal(Context context, UpdateResult.RemovalItem item) {
        remove(getDirectory(context, "file"), item.name);
    }

    public static void removeExternal(Context context, UpdateResult.RemovalItem item) {
        remove(getDirectory(context, item.store), item.name);
    }

    private static void remove(File dir, String name) {
        if (dir != null && name != null && !name.contains("/")) {
            new File(dir, name).delete();
        }
    }
}
