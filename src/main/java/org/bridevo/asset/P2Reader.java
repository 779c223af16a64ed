package org.bridevo.asset;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.apache.commons.io.IOUtils;

/**
 * A .p2 data file: a big-endian int version, then a flat buffer. The copy in the app's files dir
 * is read when its version is above the asset's.
 */
public final class P2Reader {

    public static int getAssetVersion(Context context, String name) {
        try {
            return readVersion(context.getAssets().open(name));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getFileVersion(Context context, String name) {
        return getVersion(context.getFileStreamPath(name));
    }

    public static int getVersion(File file) {
        try {
            return readVersion(new FileInputStream(file));
        } catch (IOException e) {
            return 0;
        }
    }

    private static int readVersion(InputStream in) throws IOException {
        try {
            return new DataInputStream(in).readInt();
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /** The flat buffer of the newer copy, null when neither can be read. */
    public static ByteBuffer loadBuffer(Context context, String name) {
        InputStream in = null;
        try {
            File file = context.getFileStreamPath(name);
            in = file.exists() && getVersion(file) > getAssetVersion(context, name)
                    ? new FileInputStream(file) : context.getAssets().open(name);
            byte[] data = IOUtils.toByteArray(in);
            return data.length > 4 ? ByteBuffer.wrap(data, 4, data.length - 4).slice() : null;
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
