package lockersdk.weathermodel;

import android.graphics.drawable.Drawable;

/**
 * The current weather as the weather cards show it: the condition's icon and words, the city,
 * the temperature (Celsius) and today's range.
 */
public class WeatherSummary {
    public Drawable icon;
    public String city;
    public String desc;
    public int temp;
    public String tempRange;
}
