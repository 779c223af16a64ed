package com.ui.lib.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob. A tap does not flip it by itself: its click
 * listener decides and calls {@link #setChecked}.
 */
public class SwitchButton extends View {
    private boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? 0xFF1DB954 : 0xFFBDBDBD);
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        float r = h / 2f - 2f;
        canvas.drawCircle(checked ? w - h / 2f : h / 2f, h / 2f, Math.max(0f, r), paint);
    }
}
