package app.weather;

import android.content.Context;

import org.bridevo.sharedpref.SharedPref;

/**
 * The locker's weather switches (the daily weather card "lw_sp_w_daily", the severe-weather
 * reminder "lw_sp_w_reminder"), kept with the weather city in SP("lw_city_id").
 */
public final class WeatherPrefs {

    private WeatherPrefs() {
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SharedPref.getBoolean(context, "lw_city_id", key, defValue);
    }
}
