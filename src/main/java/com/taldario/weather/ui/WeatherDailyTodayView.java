package com.taldario.weather.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.weather.core.TemperatureConverter;

import app.model.WindInfo;
import lockersdk.weathermodel.WeatherResultHolder;
import lockersdk.weathermodel.WeatherSummary;

/**
 * The daily weather card before 19:00: today's condition, temperature and range, then a row for
 * each detail (humidity, visibility, wind, place).
 */
public class WeatherDailyTodayView extends LinearLayout {
    private final TextView title;
    private final ImageView icon;
    private final TextView temperature;
    private final TextView desc;
    private final LinearLayout details;

    public WeatherDailyTodayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        addView(title);
        LinearLayout now = new LinearLayout(context);
        icon = new ImageView(context);
        temperature = new TextView(context);
        temperature.setTextSize(28);
        desc = new TextView(context);
        now.addView(icon);
        now.addView(temperature);
        now.addView(desc);
        addView(now);
        details = new LinearLayout(context);
        details.setOrientation(VERTICAL);
        addView(details);
    }

    public void setWeatherDailyData(WeatherResultHolder data) {
        title.setText(data.title);
        WeatherSummary summary = data.summary;
        if (summary != null) {
            icon.setImageDrawable(summary.icon);
            temperature.setText(String.valueOf(TemperatureConverter.convert(getContext(), summary.temp)) + "°");
            desc.setText(summary.tempRange == null ? summary.desc : summary.desc + "  " + summary.tempRange);
        }
        details.removeAllViews();
        for (WindInfo item : new WindInfo[]{data.humidity, data.visibility, data.wind, data.location}) {
            if (item != null) {
                TextView row = new TextView(getContext());
                row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
                row.setText(item.windFrom + "  " + (item.windSpeed == null ? "--" : item.windSpeed));
                details.addView(row);
            }
        }
    }
}
