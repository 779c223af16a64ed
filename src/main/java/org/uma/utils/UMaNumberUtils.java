package org.uma.utils;

import java.util.Locale;

public final class UMaNumberUtils {

    /**
     * make sure value is between min and max, if value < min , then return min, if value > max then return max
     * and if value is between min and max then return value;
     * @return newValue
     */
    public static long makeSureValueIsValidLong(long value, long min, long max) {
        // max is applied before min, so when min > max the result is always max. For example, (5,
        // 10, 3) gives 3.
        value = Math.max(min, value);
        value = Math.min(max, value);
        return value;
    }

    public static float makeSureValueIsValidFloat(float value, float min, float max) {
        value = Math.max(min, value);
        value = Math.min(max, value);
        return value;
    }

    public static int makeSureValueIsValidInt(int value, int min, int max) {
        value = Math.max(min, value);
        value = Math.min(max, value);
        return value;
    }

    /**
     * Converts nanoseconds to milliseconds, right-aligned to width 8 with four decimals. For
     * example, 1500000 gives "  1.5000".
     */
    public static String toMS(long nanos) {
        return String.format(Locale.US, "%8.4f", nanos / 1e6f);
    }
}
