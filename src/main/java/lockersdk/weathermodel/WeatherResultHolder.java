package lockersdk.weathermodel;

import app.model.WindInfo;

/**
 * What the locker's daily weather card shows: before 19:00 today's weather with its details
 * (humidity, visibility, wind, place), later tomorrow's forecast; with its title and the time it
 * was made.
 */
public class WeatherResultHolder {
    public String title;
    public WindInfo humidity;
    public WindInfo visibility;
    public WindInfo wind;
    public WindInfo location;
    public WeatherSummary summary;
    public ForecastItem tomorrow;
    public long time;
    public boolean today;
}
