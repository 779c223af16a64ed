package com.lib.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light stripe that crosses a big ad once, when the ad may animate.
 */
public class AdShineView extends View {
    private final Paint paint = new Paint();
    private boolean canAnim;
    private float offset = -1f;

    public AdShineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(60, 255, 255, 255));
    }

    public void setIsCanAnim(boolean canAnim) {
        this.canAnim = canAnim;
        offset = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!canAnim || offset < 0f || offset > getWidth()) {
            return;
        }
        canvas.drawRect(offset, 0, offset + getWidth() / 6f, getHeight(), paint);
        offset += getWidth() / 30f;
        postInvalidateOnAnimation();
    }
}
