/*
 * Forwards the end of a CircleSeekBar animation to that bar's SeekBarListener; the start, repeat
 * and cancel callbacks do nothing.
 */
package org.brilaria.popupad.module.scene.popup.view;

import android.animation.Animator;

public final class CircleSeekBarAnimatorListener implements Animator.AnimatorListener {
    final CircleSeekBar seekBar;

    public CircleSeekBarAnimatorListener(CircleSeekBar circleSeekBar) {
        this.seekBar = circleSeekBar;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The listener is read at the end of the animation, so it may be set or replaced after
        // this object is created.
        if (this.seekBar.listener != null) {
            this.seekBar.listener.onFinish();
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
