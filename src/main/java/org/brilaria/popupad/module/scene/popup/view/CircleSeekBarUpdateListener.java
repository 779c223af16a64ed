package org.brilaria.popupad.module.scene.popup.view;

import android.animation.ValueAnimator;

/**
 * Moves the seek bar's arc to the animator's current angle and redraws it.
 */
public final class CircleSeekBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleSeekBar seekBar;

    public CircleSeekBarUpdateListener(CircleSeekBar circleSeekBar) {
        this.seekBar = circleSeekBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        seekBar.sweepAngle = (Float) animator.getAnimatedValue();
        seekBar.invalidate();
    }
}
