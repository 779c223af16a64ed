package org.solrirel.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a whole number; with the animation on, setNumberString counts up or down from the first
 * number to the second over the duration.
 */
public class NumberAnimTextView extends TextView {
    private long duration = 1000;
    private boolean enableAnim = true;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    /**
     * Text that is not a whole number is shown as it is.
     */
    public void setNumberString(String from, String to) {
        if (animator != null) {
            animator.cancel();
        }
        long start;
        long end;
        try {
            start = Long.parseLong(from);
            end = Long.parseLong(to);
        } catch (NumberFormatException e) {
            setText(to);
            return;
        }
        if (!enableAnim || start == end) {
            setText(to);
            return;
        }
        final long startValue = start;
        final long endValue = end;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                long value = fraction >= 1f ? endValue
                        : startValue + Math.round((endValue - startValue) * (double) fraction);
                setText(String.valueOf(value));
            }
        });
        animator.start();
    }
}
