package com.selritec.storage.info;

import android.os.Environment;
import android.os.StatFs;

/**
 * The size and free space of the internal storage, in bytes.
 */
public final class StorageInfoHelper {

    public static final class Volume {
        public long total;
        public long free;
    }

    public static final class StorageInfo {
        public Volume internal;
    }

    public static StorageInfo getStorageInfo() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        StorageInfo info = new StorageInfo();
        info.internal = new Volume();
        info.internal.total = stat.getTotalBytes();
        info.internal.free = stat.getAvailableBytes();
        return info;
    }
}
