package app.ui;

import android.content.Context;

/**
 * Screen sizes in pixels for the result pages' slide animations.
 */
public final class DimenHelper {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

}
