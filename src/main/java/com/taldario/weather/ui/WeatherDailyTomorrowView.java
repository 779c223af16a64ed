package com.taldario.weather.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lockersdk.weathermodel.ForecastItem;
import lockersdk.weathermodel.WeatherResultHolder;

/**
 * The daily weather card from 19:00: tomorrow's condition, range and wind in the city.
 */
public class WeatherDailyTomorrowView extends LinearLayout {
    private final TextView title;
    private final ImageView icon;
    private final TextView desc;
    private final TextView wind;

    public WeatherDailyTomorrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        icon = new ImageView(context);
        desc = new TextView(context);
        wind = new TextView(context);
        addView(title);
        addView(icon);
        addView(desc);
        addView(wind);
    }

    public void setWeatherTomorrowData(WeatherResultHolder data) {
        title.setText(data.title);
        ForecastItem tomorrow = data.tomorrow;
        if (tomorrow != null) {
            icon.setImageDrawable(tomorrow.icon);
            desc.setText(tomorrow.city + "  " + tomorrow.desc + "  " + tomorrow.tempRange);
            wind.setText(tomorrow.wind);
        }
    }
}
