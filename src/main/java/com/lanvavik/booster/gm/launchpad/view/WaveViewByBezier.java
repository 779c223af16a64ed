package com.lanvavik.booster.gm.launchpad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The boost ball: a round tank filled with a wave (quadratic Bezier arcs) up to the memory in use,
 * with the percentage in its middle. {@link #animateToLevel} lowers or raises the water and tells
 * the callback when it has settled.
 */
public class WaveViewByBezier extends View {
    /** Memory in use, in percent. */
    public int progress;

    private int waveLength = 200;
    private int waveAmplitude = 10;
    private int waveOffset;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private WaveAnimCallback callback;
    private ValueAnimator levelAnimator;

    public interface WaveAnimCallback {
        /**
         * @param memoryPercent the share of memory left free once the level settled, 0 to 1
         */
        void onBoostDone(float memoryPercent);
    }

    public WaveViewByBezier(Context context) {
        this(context, null);
    }

    public WaveViewByBezier(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(0x801DFFF7);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(24, context));
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public void setmWaveLength(int waveLength) {
        this.waveLength = Math.max(1, waveLength);
    }

    public void setmWaveAmplitude(int waveAmplitude) {
        this.waveAmplitude = waveAmplitude;
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setAnimiCallback(WaveAnimCallback callback) {
        this.callback = callback;
    }

    /**
     * Moves the water to the level (share of memory in use, 0 to 1) in a second, then tells the
     * callback the share left free.
     */
    public void animateToLevel(final float level) {
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        int target = Math.max(1, Math.min(99, Math.round(level * 100f)));
        levelAnimator = ValueAnimator.ofInt(progress, target);
        levelAnimator.setDuration(1000L);
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                waveOffset = (waveOffset + waveLength / 20 + 1) % waveLength;
                invalidate();
            }
        });
        levelAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onBoostDone(1f - progress / 100f);
                }
            }
        });
        levelAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float radius = Math.min(w, h) / 2f;
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        float waterTop = h - h * progress / 100f;
        wavePath.reset();
        wavePath.moveTo(-waveLength + waveOffset, waterTop);
        for (int x = -waveLength + waveOffset; x < w + waveLength; x += waveLength) {
            wavePath.rQuadTo(waveLength / 4f, -waveAmplitude, waveLength / 2f, 0);
            wavePath.rQuadTo(waveLength / 4f, waveAmplitude, waveLength / 2f, 0);
        }
        wavePath.lineTo(w + waveLength, h);
        wavePath.lineTo(-waveLength, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawText(progress + "%", w / 2f, h / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
