package org.ellalor.account.ui.component.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a crop out as a JPEG.
 */
public class CropUtil {

    /**
     * Compresses the bitmap at the given JPEG quality to the file of the Uri; false when it cannot
     * be written.
     */
    public static boolean saveOutput(Context context, Uri uri, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(uri.getPath())) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
