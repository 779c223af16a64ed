package com.transition.animation.library.animator.impl;

import android.app.Activity;

import com.transition.animation.library.animator.ActivityAnimator;

/**
 * Stand-in for the transition-animation library's zoom closing animation (outside code, not
 * served), drawn with the platform's window animations.
 */
public class ZoomAnimator extends ActivityAnimator {
    public ZoomAnimator(Activity activity) {
        super(activity);
    }

    @Override
    protected int enterAnimation() {
        return android.R.anim.fade_in;
    }

    @Override
    protected int exitAnimation() {
        return android.R.anim.fade_out;
    }
}
