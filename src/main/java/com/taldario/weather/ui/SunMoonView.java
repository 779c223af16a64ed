package com.taldario.weather.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;

import java.util.Calendar;

/**
 * The day's arc from sunrise to sunset with the sun at the current time of day (at an end of the
 * arc before sunrise and after sunset), and both times below it.
 */
public class SunMoonView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private String sunrise = "--";
    private String sunset = "--";
    private float progress;

    public SunMoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2 * density);
        arcPaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        sunPaint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
    }

    public void setData(WeatherBean weather) {
        AstronomyBean astronomy = weather.getAstronomy();
        if (astronomy != null) {
            sunrise = astronomy.getSunrise();
            sunset = astronomy.getSunset();
            int rise = minutesOf(sunrise);
            int set = minutesOf(sunset);
            Calendar now = Calendar.getInstance();
            int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            progress = set > rise ? Math.max(0f, Math.min(1f, (minutes - rise) / (float) (set - rise))) : 0f;
        }
        invalidate();
    }

    private static int minutesOf(String hhmm) {
        try {
            String[] parts = hhmm.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = textPaint.getTextSize() * 1.5f;
        float radius = Math.min(getWidth() / 2f, getHeight() - text) * 0.9f;
        float cx = getWidth() / 2f;
        float cy = getHeight() - text;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, 180, 180, false, arcPaint);
        double angle = Math.PI * (1 - progress);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy - (float) (radius * Math.sin(angle)),
                textPaint.getTextSize() / 2, sunPaint);
        canvas.drawText(sunrise, cx - radius, getHeight() - textPaint.getTextSize() / 4, textPaint);
        canvas.drawText(sunset, cx + radius - textPaint.measureText(sunset), getHeight() - textPaint.getTextSize() / 4, textPaint);
    }
}
