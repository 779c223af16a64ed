package com.android.commonlib.util;

/**
 * The free memory last measured by a boost, so that other screens can show it without measuring
 * again.
 */
public final class MemoryUtils {
    private static long freeMemory = -1;

    private MemoryUtils() {
    }

    /**
     * @param freeBytes free memory after a boost, in bytes
     */
    public static synchronized void updateFreeMemory(long freeBytes) {
        freeMemory = freeBytes;
    }
}
