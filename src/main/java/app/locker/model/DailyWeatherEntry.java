package app.locker.model;

import app.model.CardEntry;
import lockersdk.weathermodel.WeatherResultHolder;

/**
 * Card list item of the daily weather: today's details or tomorrow's forecast.
 */
public class DailyWeatherEntry extends CardEntry {
    public final WeatherResultHolder weatherData;

    public DailyWeatherEntry(WeatherResultHolder weatherData) {
        super(15);
        this.weatherData = weatherData;
    }
}
