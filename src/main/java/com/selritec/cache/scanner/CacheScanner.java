package com.selritec.cache.scanner;

import android.os.Environment;

import java.io.File;

/**
 * Measures an app's cache on the shared storage (Android/data/PACKAGE/cache).
 */
public final class CacheScanner {
    static File storageRoot = Environment.getExternalStorageDirectory();

    public static final class PackageSizeInfo {
        public String packageName;
        public long cacheSize;
        public int fileCount;
    }

    /** The app's cache dir, whether or not it exists. */
    public static File cacheDir(String packageName) {
        return new File(storageRoot, "Android/data/" + packageName + "/cache");
    }

    /** The size and file count of the app's cache; null when it has no cache dir. */
    public static PackageSizeInfo findPackageSize(String packageName) {
        File dir = cacheDir(packageName);
        if (!dir.isDirectory()) {
            return null;
        }
        PackageSizeInfo info = new PackageSizeInfo();
        info.packageName = packageName;
        add(dir, info);
        return info;
    }

    private static void add(File dir, PackageSizeInfo info) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                add(file, info);
            } else {
                info.cacheSize += file.length();
                info.fileCount++;
            }
        }
    }

    /** Deletes what the app's cache dir holds; the bytes freed. */
    public static long clean(String packageName) {
        PackageSizeInfo info = findPackageSize(packageName);
        if (info == null) {
            return 0L;
        }
        delete(cacheDir(packageName), false);
        return info.cacheSize;
    }

    private static void delete(File dir, boolean self) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file, true);
            }
        }
        if (self) {
            dir.delete();
        }
    }
}
