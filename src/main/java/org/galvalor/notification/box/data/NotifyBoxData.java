package org.galvalor.notification.box.data;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The notifications kept in the box, one JSON object each, stored in files/notify_box.json.
 * init loads them; save writes them back.
 */
public final class NotifyBoxData {
    public static final List<String> entries = new ArrayList<>();
    private static File file;

    public static synchronized void init(Context context) {
        file = new File(context.getFilesDir(), "notify_box.json");
        entries.clear();
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) break;
                    read += n;
                }
                JSONArray array = new JSONArray(new String(bytes, 0, read, "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    entries.add(array.getJSONObject(i).toString());
                }
            } finally {
                in.close();
            }
        } catch (Exception ignore) {
            // A damaged file leaves the box empty.
        }
    }

    public static synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (String entry : entries) {
                array.put(new org.json.JSONObject(entry));
            }
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(array.toString().getBytes("UTF-8"));
                out.getFD().sync();
            } finally {
                out.close();
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("Could not replace " + file.getName());
            }
        } catch (Exception e) {
            Log.w("NotifyBoxData", "Could not save the notification box", e);
        }
    }
}
