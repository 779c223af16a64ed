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

    public static String getReadableMemorySize(long j) {
        // Binary units, with up to two fraction digits in the default locale. For example 1536
        // gives "1.5KB", and 0 gives "0" with no unit.
        return j == 0 ? "0" : j < 1024 ? j + "B" : j < 1048576 ? mSizeFormat.format(((float) j) / 1024.0f) + "KB" : j < 1073741824 ? mSizeFormat.format((((float) j) / 1024.0f) / 1024.0f) + "MB" : mSizeFormat.format(((((float) j) / 1024.0f) / 1024.0f) / 1024.0f) + "GB";
    }

    /**
     * Moves to the next unit once the value exceeds 900, so 1000 bytes gives "0.98KB". Values of
     * 100 or more drop decimals, e.g. 150000 gives "146KB". PB is the largest unit.
     */
    public static String getReadableMemorySize2(long j) {
        String str;
        float f = (float) j;
        String str2;
        if (f <= 900.0f) {
            str = "B";
        } else {
            str = "KB";
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            str = "MB";
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            str = "GB";
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            str = "TB";
            f /= 1024.0f;
        }
        if (f > 900.0f) {
            str = "PB";
            f /= 1024.0f;
        }
        Locale locale = Locale.getDefault();
        if (f < 1.0f) {
            str2 = String.format(locale, "%.2f", Float.valueOf(f));
        } else {
            str2 = f < 10.0f ? String.format(locale, "%.2f", Float.valueOf(f)) : f < 100.0f ? String.format(locale, "%.2f", Float.valueOf(f)) : String.format(locale, "%.0f", Float.valueOf(f));
        }
        return str2 + String.format(locale, str);
    }
}
