/*
 * Resolves directories on external storage: the mounted storage root, a hidden directory named by
 * FileUtil.generateFakeDir and created on demand, and the app's external cache directory with a
 * hand-built fallback path.
 */
package org.uma.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.obvabex.common.utils.FileUtil;

public class UMaFileUtils {

    protected static final String TAG = "UMA.FakeFileUtil";

    /**
     * Returns null unless the state is MEDIA_MOUNTED, so read-only or removed storage gives no
     * path.
     */
    protected static String getExternalStorageDirectory() {
        String externalPath = null;
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)) {
            externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return externalPath;
    }

    /**
     * Builds "<storage root>/.<generated name>/" and returns null when storage is not mounted or
     * FileUtil.makeSurePathExists reports failure.
     */
    public static String generateFakeCacheDir(Context context, String dirName) {
        String filePath = null;
        String dir = getExternalStorageDirectory();
        if (!TextUtils.isEmpty(dir)) {
            filePath = new StringBuilder(dir).append(File.separator)
                    .append(".").append(FileUtil.generateFakeDir(context, dirName))
                    .append(File.separator).toString();
            if (!FileUtil.makeSurePathExists(filePath)) {
                filePath = null;
            }
        }
        return filePath;
    }


    /**
     * getExternalCacheDir can return null or throw; the fallback builds the
     * /Android/data/<package>/cache/ path under the storage root without creating it or checking
     * that it exists.
     */
    public static File getExternalCacheDir(Context mContext) {
        File file = null;
        try {
            file = mContext.getExternalCacheDir();
        } catch (Exception e) {
        }

        if (file == null) {
            String newPath = "/Android/data/" + mContext.getPackageName() + "/cache/";
            try {
                file = new File(Environment.getExternalStorageDirectory().getPath() + newPath);
            } catch (Exception e) {
            }
        }

        return file;
    }
}
