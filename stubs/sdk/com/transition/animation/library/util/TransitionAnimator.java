package com.transition.animation.library.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Stand-in for the transition-animation library's launcher (outside code, not served): starts the
 * activity, growing it out of the tapped view when there is one. The mode (0 zoom, 1 slide, 2 fade)
 * only picks the library's own animation, which the stand-in does not draw.
 */
public final class TransitionAnimator {

    private TransitionAnimator() {
    }

    public static void start(int mode, Intent intent, View from, Context context) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (from != null && from.getWidth() > 0) {
            context.startActivity(intent, ActivityOptions.makeScaleUpAnimation(from, 0, 0,
                    from.getWidth(), from.getHeight()).toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
