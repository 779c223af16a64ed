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

import java.util.Date;

/**
 * The lock screen's clock and date. Its controller keeps them current while the screen is on
 * (started by event 348, stopped when the page is released).
 */
public class DateAndWeatherView extends LinearLayout {

    public final Controller weatherController = new Controller();
    private TextView timeText;
    private TextView dateText;

    public DateAndWeatherView(Context context) {
        this(context, null);
    }

    public DateAndWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_date_weather_view, this);
        timeText = (TextView) findViewById(R.id.tv_locker_time);
        dateText = (TextView) findViewById(R.id.tv_locker_date);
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
