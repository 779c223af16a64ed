package com.android.commonlib.util;

import java.util.Locale;

/**
 * A size in bytes as people read it: "512 B", "1.5 KB", "200 MB", "3.7 GB".
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long bytes) {
        if (bytes < 1024L) {
            return Math.max(bytes, 0L) + " B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024d && unit < UNITS.length - 1) {
            value /= 1024d;
            unit++;
        }
        return String.format(Locale.US, value >= 100d ? "%.0f %s" : "%.1f %s", value, UNITS[unit]);
    }
}
