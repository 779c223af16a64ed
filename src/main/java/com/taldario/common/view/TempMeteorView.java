package com.taldario.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The result pages' backdrop: meteors streak down-left while a page works; they stop when the
 * work is done and fade out once the result shows.
 */
public class TempMeteorView extends View {

    private static final int METEORS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public TempMeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x88FFFFFF);
        paint.setStrokeWidth(4f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public void startAnimation() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        animator.cancel();
    }

    public void onBoostFinished() {
        stopAnimation();
    }

    public void onResultShown() {
        stopAnimation();
        animate().alpha(0f).setDuration(300);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = (Float) animator.getAnimatedValue();
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < METEORS; i++) {
            float p = (progress + (float) i / METEORS) % 1f;
            float x = w * (i + 1f) / METEORS - p * w / 2;
            float y = p * h;
            canvas.drawLine(x, y, x + w / 12f, y - h / 12f, paint);
        }
    }
}
