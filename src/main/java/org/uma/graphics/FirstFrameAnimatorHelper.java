package org.uma.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * An animator helper that adjusts the play time of an animation around its first frames
 */
public class FirstFrameAnimatorHelper extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Shared by all helpers. Every update from any helper advances it, so frame counts span all
     * running animations.
     */
    private static long frameCounter;
    /**
     * -1 marks that no update has been seen yet.
     */
    private long startTimeMillis = -1;
    private long startFrame;
    private View view;
    private boolean updatePending;
    private boolean visible;
    private boolean delayApplied;

    public FirstFrameAnimatorHelper(ValueAnimator animator, View view) {
        this.view = view;
        animator.addUpdateListener(this);
    }

    public FirstFrameAnimatorHelper(ViewPropertyAnimator animator, View view) {
        this.view = view;
        // setListener replaces any listener already on this ViewPropertyAnimator.
        animator.setListener(this);
    }

    // Only visible views get their first frames adjusted
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // For use with ObjectAnimator & ValueAnimator
    @Override
    public void onAnimationStart(Animator animation) {
        if (animation instanceof ValueAnimator) {
            ValueAnimator valueAnimator = (ValueAnimator) animation;
            valueAnimator.addUpdateListener(this);
            // Handle the first frame right away
            onAnimationUpdate(valueAnimator);
        }
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        long now = System.currentTimeMillis();
        if (startTimeMillis == -1) {
            startTimeMillis = now;
            startFrame = frameCounter;
        }
        // setCurrentPlayTime can call back into this method, and updatePending stops that nested
        // call from adjusting again. Nothing is adjusted until setVisible(true) is called, or once
        // play time reaches the duration.
        if (!updatePending && visible && (animation.getCurrentPlayTime() < animation.getDuration())) {
            updatePending = true;
            long numFrames = frameCounter - startFrame;
            if ((numFrames == 0) && (now < startTimeMillis + 1000)) {
                // No frame yet: redraw the root view and restart the animation time.
                view.getRootView().invalidate();
                // Holding play time at 0 for up to one second keeps the animation at its start
                // until a frame is drawn.
                animation.setCurrentPlayTime(0);
            } else if (numFrames == 1 && (now < startTimeMillis + 1000) && !delayApplied && now > (startTimeMillis + 16)) {
                // One frame so far and more than 16ms passed: set the play time to one frame, only once.
                animation.setCurrentPlayTime(16);
                delayApplied = true;
            } else if (numFrames > 1) {
                // Past the first frames, stop listening.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the removal happens after this update callback returns.
                        animation.removeUpdateListener(FirstFrameAnimatorHelper.this);
                    }
                });
            }
            updatePending = false;
        }
        frameCounter++;
    }
}
