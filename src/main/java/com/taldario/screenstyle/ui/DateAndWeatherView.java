package com.taldario.screenstyle.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.locker.sdk.R;
import com.taldario.weather.core.TemperatureConverter;
import com.weathersdk.IWeatherCallBack;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import d.weather.CityHelper;
import d.weather.WeatherManager;

import java.util.Date;

/**
 * The lock screen's clock, date and the chosen city's last known weather. Its controller keeps
 * them current while the screen is on (started by event 348, stopped when the page is released).
 */
public class DateAndWeatherView extends LinearLayout {

    public final Controller weatherController = new Controller();
    private TextView timeText;
    private TextView dateText;
    private TextView weatherText;

    public DateAndWeatherView(Context context) {
        this(context, null);
    }

    public DateAndWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_date_weather_view, this);
        timeText = (TextView) findViewById(R.id.tv_locker_time);
        dateText = (TextView) findViewById(R.id.tv_locker_date);
        weatherText = (TextView) findViewById(R.id.tv_locker_weather);
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        weatherController.start();
    }

    void update() {
        Date now = new Date();
        timeText.setText(DateFormat.getTimeFormat(getContext()).format(now));
        dateText.setText(DateFormat.format("EEEE, MMMM d", now));
    }

    public final class Controller extends BroadcastReceiver {
        private boolean started;

        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }

        public void start() {
            update();
            final CityInfo city = CityHelper.getCurrentCity(getContext());
            if (city != null) {
                WeatherManager.getInstance(getContext()).getCacheWeather(new IWeatherCallBack.IWeatherCacheInfo() {
                    @Override
                    public void onComplete(WeatherResultBean result) {
                        if (result != null && result.getWeather() != null) {
                            weatherText.setText(TemperatureConverter.convert(getContext(), result.getWeather().getTemp())
                                    + "\u00b0 " + city.getName());
                        }
                    }
                }, city);
            }
            if (!started) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                getContext().registerReceiver(this, filter);
                started = true;
            }
        }

        public void stop() {
            if (started) {
                started = false;
                getContext().unregisterReceiver(this);
            }
        }
    }
}
