package org.lormetor.notify.clean.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorUtils {

    /**
     * An animator of the given values for the view; its update listeners apply them.
     */
    public static ValueAnimator animateFloat(View view, float[] values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setTarget(view);
        return animator;
    }

    public static ObjectAnimator animateProperties(View view, PropertyValuesHolder[] holders) {
        return ObjectAnimator.ofPropertyValuesHolder(view, holders);
    }
}
