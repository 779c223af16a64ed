package com.taldario.weather.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

/**
 * A windmill whose three blades turn the faster, the stronger the wind is; still without wind.
 */
public class WindSpinView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Degrees the blades turn a frame. */
    private float step;
    private float angle;

    public WindSpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setData(WeatherBean weather) {
        WindBean wind = weather.getWind();
        step = wind == null ? 0 : Math.min(30, wind.getSpeed() / 2f);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float length = Math.min(cx, cy) * 0.9f;
        canvas.drawLine(cx, cy, cx, getHeight(), paint);
        for (int blade = 0; blade < 3; blade++) {
            double a = Math.toRadians(angle + blade * 120);
            canvas.drawLine(cx, cy, cx + (float) (length * Math.cos(a)), cy + (float) (length * Math.sin(a)), paint);
        }
        if (step > 0 && isShown()) {
            angle = (angle + step) % 360;
            postInvalidateOnAnimation();
        }
    }
}
