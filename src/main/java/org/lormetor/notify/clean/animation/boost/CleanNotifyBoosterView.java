package org.lormetor.notify.clean.animation.boost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The middle page's booster: a fan that turns while running is set.
 */
public class CleanNotifyBoosterView extends View {
    public boolean running;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;

    public CleanNotifyBoosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2DB7F5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < 3; i++) {
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, i * 120, 40, true, paint);
        }
        canvas.restore();
        if (running) {
            angle = (angle + 12) % 360;
            postInvalidateOnAnimation();
        }
    }
}
