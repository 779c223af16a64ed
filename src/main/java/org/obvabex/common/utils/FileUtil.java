package org.obvabex.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件工具。一个数据文件的版本号写在它旁边的 ".ts" 文件里（assets 与 files 目录相同）。
 */
public class FileUtil {

    private static final String VERSION_SUFFIX = ".ts";

    /**
     * 打开最新的一份文件：files 目录里的副本版本不低于 asset 时用副本，否则用 asset
     */
    public static InputStream openLatestFile(Context context, String fileName) throws IOException {
        File file = context.getFileStreamPath(fileName);
        if (file.exists() && getFileVersionCode(file.getAbsolutePath(), true)
                >= getAssetVersionCode(context, fileName)) {
            return new FileInputStream(file);
        }
        return context.getAssets().open(fileName);
    }

    /**
     * asset 的版本号，没有 ".ts" 时为 0
     */
    public static int getAssetVersionCode(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName + VERSION_SUFFIX);
            return parseVersion(IOUtils.toString(is, "utf-8"));
        } catch (IOException e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * 文件的版本号，没有 ".ts" 时为 0；mustExist 为 true 时数据文件本身不在也为 0
     */
    public static int getFileVersionCode(String path, boolean mustExist) {
        if (mustExist && !new File(path).exists()) {
            return 0;
        }
        File ts = new File(path + VERSION_SUFFIX);
        if (!ts.exists()) {
            return 0;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(ts);
            return parseVersion(IOUtils.toString(is, "utf-8"));
        } catch (IOException e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * 删除文件或整个目录，失败时忽略
     */
    public static void forceDelete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                forceDelete(child);
            }
        }
        file.delete();
    }

    /**
     * 删除整个目录，失败时抛出异常
     */
    public static void deleteDirectory(File directory) throws IOException {
        FileUtils.deleteDirectory(directory);
    }

    private static int parseVersion(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The two parts joined by exactly one "/".
     */
    public static String pathAppend(String path, String name) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return name.startsWith("/") ? path + name : path + "/" + name;
    }

    /**
     * Creates the directory and its parents when missing; true when it exists afterwards.
     */
    public static boolean makeSurePathExists(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The app's folder of that name on external storage.
     */
    public static String getExternalDataStoreDir(String name) {
        return pathAppend(Environment.getExternalStorageDirectory().getAbsolutePath(), name);
    }

    /**
     * Copies the rest of in to out; neither is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        IOUtils.copy(in, out);
    }
}
