package org.brilaria.popupad.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars drawn as discs, filled up to the rating (0 to 5); the rating survives a state save.
 */
public class TradeRatingBar extends View {
    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;

    public TradeRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(Color.rgb(0xFB, 0xBC, 0x05));
        off.setColor(Color.LTGRAY);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(5f, rating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getWidth() / 5f;
        float radius = Math.min(size, getHeight()) / 2f;
        for (int i = 0; i < 5; i++) {
            canvas.drawCircle(size * i + size / 2f, getHeight() / 2f, radius, i < Math.round(rating) ? on : off);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        ProgressSavedState state = new ProgressSavedState(super.onSaveInstanceState());
        state.setProgress(rating);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof ProgressSavedState) {
            super.onRestoreInstanceState(((ProgressSavedState) state).getSuperState());
            setRating(((ProgressSavedState) state).getProgress());
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
