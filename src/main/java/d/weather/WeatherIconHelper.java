package d.weather;

import android.content.Context;
import android.content.res.Resources;

/**
 * The drawable of a weather condition code: "weather_<code>", or the not-available one
 * (weather_3200) for a code without a picture.
 */
public final class WeatherIconHelper {

    private WeatherIconHelper() {
    }

    public static int getIconResId(Context context, Resources resources, int code) {
        int resId = resources.getIdentifier("weather_" + code, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = resources.getIdentifier("weather_3200", "drawable", context.getPackageName());
        }
        return resId;
    }
}
