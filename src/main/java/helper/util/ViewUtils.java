package helper.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the throne pages.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Takes the view out of the layout that holds it, so that it can be added elsewhere. */
    public static void detachFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
