/*
 * Converts 4dp to pixels, rounded to nearest, e.g. density 2.625 gives 11.
 */
package app.usage;

import android.content.Context;

public final class PaddingUtils {
    public static int getSmallPaddingPx(Context c) {
        return (int) (0.5f + 4 * c.getResources().getDisplayMetrics().density);
    }
}
