package com.lanvavik.booster.gm.launchpad.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the launchpad shows (the grid in its order), kept in memory and in a file per key so that
 * the order lasts beyond the process.
 */
public final class LaunchpadCache {
    private static LaunchpadCache instance;

    private final File dir;
    private final Map<String, Object> memory = new HashMap<>();

    private LaunchpadCache(Context context) {
        dir = new File(context.getFilesDir(), "launchpad_cache");
    }

    public static synchronized LaunchpadCache getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchpadCache(context.getApplicationContext());
        }
        return instance;
    }

    /** The value, or null when there is none or its file can no longer be read. */
    public synchronized Object get(String key) {
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        File file = new File(dir, key);
        Object value = null;
        if (file.exists()) {
            try (FileInputStream fileIn = new FileInputStream(file);
                    ObjectInputStream in = new ObjectInputStream(fileIn)) {
                value = in.readObject();
            } catch (Exception e) {
                value = null;
            }
        }
        memory.put(key, value);
        return value;
    }

    /** Keeps a copy taken now, so that later changes to the value are not kept. */
    public synchronized void put(String key, Serializable value) {
        File file = new File(dir, key);
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            file.delete();
        }
        memory.remove(key);
    }
}
