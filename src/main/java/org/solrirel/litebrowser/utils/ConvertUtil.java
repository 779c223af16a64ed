/*
 * Formats byte counts as short size strings in two styles, using a shared two-decimal number
 * format, and holds one shared Random.
 */
package org.solrirel.litebrowser.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;

public class ConvertUtil {
    public static final Random sRandom = new Random();
    public static NumberFormat mSizeFormat = NumberFormat.getInstance();

    static {
        mSizeFormat.setMaximumFractionDigits(2);
    }

    /**
     * Thresholds are powers of 1024 with up to two decimals in the default locale: 1536 gives
     * 1.5KB, and 0 gives "0" with no unit.
     */
    public static String getReadableMemorySize(long bytes) {
        return bytes == 0 ? "0" : bytes < 1024 ? bytes + "B" : bytes < 1048576 ? mSizeFormat.format(((float) bytes) / 1024.0f) + "KB" : bytes < 1073741824 ? mSizeFormat.format((((float) bytes) / 1024.0f) / 1024.0f) + "MB" : mSizeFormat.format(((((float) bytes) / 1024.0f) / 1024.0f) / 1024.0f) + "GB";
    }

    /**
     * Steps up one unit each time the value exceeds 900, so 1000 bytes gives 0.98KB rather than
     * 1000B; values under 100 keep two decimals and larger ones none.
     */
    public static String getReadableMemorySize2(long bytes) {
        String unit;
        float value = (float) bytes;
        String number;
        if (value <= 900.0f) {
            unit = "B";
        } else {
            unit = "KB";
            value /= 1024.0f;
        }
        if (value > 900.0f) {
            unit = "MB";
            value /= 1024.0f;
        }
        if (value > 900.0f) {
            unit = "GB";
            value /= 1024.0f;
        }
        if (value > 900.0f) {
            unit = "TB";
            value /= 1024.0f;
        }
        if (value > 900.0f) {
            unit = "PB";
            value /= 1024.0f;
        }
        Locale locale = Locale.getDefault();
        if (value < 1.0f) {
            number = String.format(locale, "%.2f", Float.valueOf(value));
        } else {
            number = value < 10.0f ? String.format(locale, "%.2f", Float.valueOf(value)) : value < 100.0f ? String.format(locale, "%.2f", Float.valueOf(value)) : String.format(locale, "%.0f", Float.valueOf(value));
        }
        return number + String.format(locale, unit);
    }
}
