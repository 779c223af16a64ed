package com.transition.animation.library.animator.impl;

import android.app.Activity;

import com.transition.animation.library.animator.ActivityAnimator;

/**
 * Stand-in for the transition-animation library's slide closing animation (outside code, not
 * served), drawn with the platform's window animations.
 */
public class SlideAnimator extends ActivityAnimator {
    public SlideAnimator(Activity activity) {
        super(activity);
    }

    @Override
    protected int enterAnimation() {
        return android.R.anim.slide_in_left;
    }

    @Override
    protected int exitAnimation() {
        return android.R.anim.slide_out_right;
    }
}
