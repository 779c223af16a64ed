package com.sword.taskmanager.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device memory figures read from /proc/meminfo, in kB.
 */
public final class BoostUtils {

    private BoostUtils() {
    }

    public static long getTotalMemoryKb() {
        return readMeminfo("MemTotal:");
    }

    /** Memory the system can hand out: MemAvailable, or MemFree with buffers and cache on old kernels. */
    public static long getFreeMemoryKb() {
        long available = readMeminfo("MemAvailable:");
        if (available >= 0) {
            return available;
        }
        return Math.max(0, readMeminfo("MemFree:")) + Math.max(0, readMeminfo("Buffers:"))
                + Math.max(0, readMeminfo("Cached:"));
    }

    /** The share of memory in use, from 0 to 1; 0 when the total is unknown. */
    public static float getMemoryPercent(long freeKb, long totalKb) {
        if (totalKb <= 0) {
            return 0f;
        }
        return Math.min(1f, Math.max(0f, (float) (totalKb - freeKb) / totalKb));
    }

    /** The value of a /proc/meminfo line in kB, or -1 when the line or the file is missing. */
    static long readMeminfo(String field) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    return Long.parseLong(line.substring(field.length()).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
        return -1;
    }
}
