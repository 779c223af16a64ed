package org.lormetor.notify.clean.utils;

import android.content.Context;

public final class MemoryUnitUtils {

    /**
     * The process scan's figure in MB, one decimal; the scanner (RunningProcessChecker) counts kB.
     */
    public static float bytesToMb(long kb) {
        return Math.round(kb / 102.4f) / 10f;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
