package org.obvabex.common.utils;

import android.os.Environment;
import android.os.StatFs;

public final class MemInfo {

    /** {max heap bytes, free heap bytes} of this process. */
    public static long[] getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        return new long[]{rt.maxMemory(), rt.maxMemory() - rt.totalMemory() + rt.freeMemory()};
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getTotalBytes();
    }
}
