package lockersdk.weathermodel;

import android.graphics.drawable.Drawable;

/**
 * Tomorrow's weather for the daily weather card: icon, city, words, range and wind.
 */
public class ForecastItem {
    public Drawable icon;
    public String city;
    public String desc;
    public String tempRange;
    public String wind;
}
