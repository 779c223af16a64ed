package com.sellelia.aar.applock.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Once the guide's slider is laid out, shows the switch to turn on: the button slides across the
 * slider and back, its shadow following, until the guide goes.
 */
public final class SliderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final FrameLayout slider;
    private final ImageView shadow;
    private final ImageView button;
    private final List<ObjectAnimator> animators = new ArrayList<>();

    public SliderLayoutListener(FrameLayout slider, ImageView shadow, ImageView button) {
        this.slider = slider;
        this.shadow = shadow;
        this.button = button;
    }

    @Override
    public void onGlobalLayout() {
        slider.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float distance = slider.getWidth() - button.getWidth();
        for (View view : new View[]{shadow, button}) {
            ObjectAnimator slide = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, distance);
            slide.setDuration(1200);
            slide.setRepeatCount(ValueAnimator.INFINITE);
            slide.setRepeatMode(ValueAnimator.REVERSE);
            slide.start();
            animators.add(slide);
        }
        slider.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                for (ObjectAnimator animator : animators) {
                    animator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                for (ObjectAnimator animator : animators) {
                    animator.cancel();
                }
            }
        });
    }
}
