/*
 * Shows a daily weather card that displays either today's or tomorrow's forecast from the bound
 * entry. After each bind exactly one of the two weather views is visible, chosen by the entry's
 * today flag. A tap on the card counts the click with AdClickTracker, logs it, and posts a
 * BusEvent with code 330 and argument 15 on the default EventBus.
 */
package app.locker.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.locker.sdk.R;
import com.taldario.weather.ui.WeatherDailyTodayView;
import com.taldario.weather.ui.WeatherDailyTomorrowView;

import org.greenrobot.eventbus.EventBus;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import app.event.BusEvent;
import app.model.CardEntry;
import app.locker.model.DailyWeatherEntry;
import app.locker.track.AdClickTracker;

public final class DailyWeatherCard extends CardViewHolder implements View.OnClickListener {
    private final WeatherDailyTodayView todayView;
    private final WeatherDailyTomorrowView tomorrowView;

    public DailyWeatherCard(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.layout_card_daily_weather, parent, false));
        itemView.setOnClickListener(this);
        this.context = context;
        todayView = (WeatherDailyTodayView)itemView.findViewById(R.id.daily_view);
        tomorrowView = (WeatherDailyTomorrowView)itemView.findViewById(R.id.tomorrow_view);
    }

    @Override
    public final void bind(CardEntry data) {
        super.bind(data);
        DailyWeatherEntry entry = (DailyWeatherEntry) data;
        if (entry != null) {
            if (entry.info != null) {
                entry.info.clickable = true;
            }
            // The hidden view is set to GONE so it takes no space, and only the visible view
            // receives the weather data.
            if (entry.weatherData.today) {
                todayView.setVisibility(View.VISIBLE);
                tomorrowView.setVisibility(View.GONE);
                todayView.setWeatherDailyData(entry.weatherData);
            } else {
                todayView.setVisibility(View.GONE);
                tomorrowView.setVisibility(View.VISIBLE);
                tomorrowView.setWeatherTomorrowData(entry.weatherData);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The tap handler reads nothing from the bound entry, so it behaves the same whatever was
        // bound.
        AdClickTracker.trackClick(view.getContext(), 7);
        ProxyAlexLogger.logSimpleXALClick("smart_locker", "sl_weather_forecast_card", "");
        EventBus.getDefault().post(new BusEvent(330, Integer.valueOf(15)));
    }
}
