package com.dalrarel.shuffle;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The shuffle icon's red dot. It blinks (half a second on, half off) blinkCount times from
 * startTime (0: from its first draw), then stays on.
 */
public final class RedDotDrawable extends Drawable {
    private static final long BLINK_MS = 500L;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int blinkCount;
    public long startTime;

    public RedDotDrawable(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0L) {
            startTime = now;
        }
        long step = (now - startTime) / BLINK_MS;
        if (step < 2L * blinkCount) {
            scheduleSelf(new Runnable() {
                @Override
                public void run() {
                    invalidateSelf();
                }
            }, now + BLINK_MS);
            if (step % 2 == 1) {
                return;
            }
        }
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
