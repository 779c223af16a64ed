package com.transition.animation.library.animator;

import android.app.Activity;

/**
 * Stand-in for the transition-animation library's closing animation of an activity (outside code,
 * not served): after the activity's finish() it sets the pair of window animations of its kind.
 */
public abstract class ActivityAnimator {
    protected final Activity activity;

    protected ActivityAnimator(Activity activity) {
        this.activity = activity;
    }

    public void onFinish() {
        activity.overridePendingTransition(enterAnimation(), exitAnimation());
    }

    protected abstract int enterAnimation();

    protected abstract int exitAnimation();
}
