/*
 * Decides whether a context or view can still be used for UI work: a context is stable only if
 * unwrapping its ContextWrapper layers reaches an Activity that is not finishing, and a view
 * additionally needs a parent.
 */
package org.uma.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class UMaContextUtils {

    public static boolean isContextStable(Context context) {
        while(context != null) {
            if(context instanceof Activity) {
                return !((Activity)context).isFinishing();
            }

            if(context instanceof ContextWrapper) {
                Context c = ((ContextWrapper)context).getBaseContext();
                // Stops when a wrapper returns itself as its base, which would otherwise loop
                // forever; such a chain, or one ending in a context that is neither an Activity
                // nor a wrapper, counts as unstable.
                if(c == context)
                    break;
                context = c;
            } else {
                break;
            }
        }

        return false;
    }

    public static boolean isViewStable(View v) {
        return v != null && isContextStable(v) && v.getParent() != null;
    }

    public static boolean isContextStable(View v) {
        return isContextStable(v == null ? null : v.getContext());
    }
}
