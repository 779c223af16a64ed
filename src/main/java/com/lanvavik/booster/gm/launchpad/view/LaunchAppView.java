package com.lanvavik.booster.gm.launchpad.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * The launch overlay: the game's icon spins inside a ring, swings, lifts off and fades. The
 * launchpad builds and starts the animators; message 1 of {@link #animHandler} marks the end and
 * tells the listener, which then starts the game.
 */
public class LaunchAppView extends View {
    public boolean animating;
    public Bitmap iconBitmap;
    public ValueAnimator rotationAnimator;
    public ValueAnimator swingAnimator;
    public ValueAnimator liftAnimator;
    public ValueAnimator offsetAnimator;
    public ValueAnimator alphaAnimator;
    public ValueAnimator scaleAnimator;
    public ValueAnimator ringScaleAnimator;

    private LaunchAnimListener listener;
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Handler animHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                animating = false;
                LaunchAnimListener l = listener;
                if (l != null) {
                    l.onLaunchAnimationEnd();
                }
            }
        }
    };

    public interface LaunchAnimListener {
        void onLaunchAnimationEnd();
    }

    public LaunchAppView(Context context) {
        this(context, null);
    }

    public LaunchAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6f);
        ringPaint.setColor(0xFF1DFFF7);
    }

    public void setAnimiListneer(LaunchAnimListener listener) {
        this.listener = listener;
    }

    private static float value(ValueAnimator animator, float idle) {
        if (animator == null || !animator.isStarted()) {
            return idle;
        }
        return ((Number) animator.getAnimatedValue()).floatValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(getWidth(), getHeight()) / 3f;
        float ringScale = value(ringScaleAnimator, 1f);
        canvas.drawCircle(cx, cy, size * ringScale, ringPaint);
        if (iconBitmap != null) {
            canvas.save();
            canvas.translate(cx + value(offsetAnimator, 0f) * (value(liftAnimator, 0f) / 100f),
                    cy - size * value(liftAnimator, 0f) / 100f);
            canvas.rotate(value(rotationAnimator, 0f) + value(swingAnimator, 0f));
            float scale = value(scaleAnimator, 1f);
            canvas.scale(scale, scale);
            iconPaint.setAlpha(Math.round(255 * (1f - value(alphaAnimator, 0f) / 100f)));
            float half = size / 2f;
            canvas.drawBitmap(iconBitmap, null, new android.graphics.RectF(-half, -half, half, half), iconPaint);
            canvas.restore();
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
