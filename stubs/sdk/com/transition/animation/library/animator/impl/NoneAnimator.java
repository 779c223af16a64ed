package com.transition.animation.library.animator.impl;

import android.app.Activity;

import com.transition.animation.library.animator.ActivityAnimator;

/**
 * Stand-in for the transition-animation library's none closing animation (outside code, not
 * served), drawn with the platform's window animations.
 */
public class NoneAnimator extends ActivityAnimator {
    public NoneAnimator(Activity activity) {
        super(activity);
    }

    @Override
    protected int enterAnimation() {
        return 0;
    }

    @Override
    protected int exitAnimation() {
        return 0;
    }
}
