package org.welmero.bodensee;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event log ("Bodensee"): scenes and ad events are kept in memory and written, one JSON
 * line each, to files/bodensee.log when flushed (a flush event, refresh, or every 20 records).
 */
public final class BodenseeClient {
    private static final int FLUSH_COUNT = 20;
    private static BodenseeClient instance;

    private final Context context;
    private final List<String> pending = new ArrayList<>();
    public int mode;
    public boolean started;

    private BodenseeClient(Context context) {
        this.context = context;
    }

    public static synchronized BodenseeClient getInstance(Context context) {
        if (instance == null) {
            instance = new BodenseeClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void start(int mode) {
        this.mode = mode;
        started = true;
        flush();
    }

    public void logScene(String name, Bundle extraData, int flags, boolean flush) {
        record("scene", name, extraData, flags, flush);
    }

    public void logEvent(int event, Bundle values, boolean flush) {
        record("event", String.valueOf(event), values, 0, flush);
    }

    public static void refresh(Context context) {
        getInstance(context).flush();
    }

    private synchronized void record(String type, String name, Bundle extra, int flags, boolean flush) {
        try {
            JSONObject line = new JSONObject();
            line.put("type", type);
            line.put("name", name);
            line.put("flags", flags);
            line.put("time", System.currentTimeMillis());
            if (extra != null) {
                JSONObject values = new JSONObject();
                for (String key : extra.keySet()) {
                    values.put(key, String.valueOf(extra.get(key)));
                }
                line.put("extra", values);
            }
            pending.add(line.toString());
        } catch (Exception ignore) {
            return;
        }
        if (flush || pending.size() >= FLUSH_COUNT) {
            flush();
        }
    }

    synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), "bodensee.log"), true);
            try {
                for (String line : pending) {
                    writer.write(line);
                    writer.write('\n');
                }
            } finally {
                writer.close();
            }
            pending.clear();
        } catch (Exception ignore) {}
    }
}
