package org.galvalor.splash.sdk.g;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/** The last splash-window reply, kept in the app's file sw_flat_data; null when there is none. */
public final class FlatDataStore {

    public static byte[] read(Context context) {
        File file = new File(context.getFilesDir(), "sw_flat_data");
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            return null;
        }
    }
}
