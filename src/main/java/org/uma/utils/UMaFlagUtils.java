/*
 * Pure bit-mask helpers over int flag sets; @CheckResult warns callers who ignore the returned
 * value.
 */
package org.uma.utils;

import android.support.annotation.CheckResult;

public final class UMaFlagUtils {

    private UMaFlagUtils() {
        throw new UnsupportedOperationException(getClass().getName() + " can not be a instance");
    }

    @CheckResult
    public static boolean isFlagEnabled(int flags, int checkFlag) {
        // True only if every bit of checkFlag is set: with flags 0b0110, checkFlag 0b0010 gives
        // true and 0b0011 gives false; a checkFlag of 0 always gives true.
        return (flags & checkFlag) == checkFlag;
    }

    @CheckResult
    public static boolean containsOneOrMoreFlags(int flags, int checkFlags) {
        // Any shared bit suffices, so flags 0b0110 with checkFlags 0b0011 gives true.
        return (flags & checkFlags) != 0;
    }

    @CheckResult
    public static int clearFlags(int flags, int clearFlags) {
        return flags & (~clearFlags);
    }

    @CheckResult
    public static int addFlags(int newFlags, int addFlags) {
        return newFlags | addFlags;
    }
}
