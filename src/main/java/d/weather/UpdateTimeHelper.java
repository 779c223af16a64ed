package d.weather;

import android.content.Context;

import com.weathersdk.weather.domain.model.city.CityInfo;

import org.bridevo.sharedpref.SharedPref;

/**
 * When each city's weather last came from the server.
 */
public final class UpdateTimeHelper {

    private UpdateTimeHelper() {
    }

    /** 0 when the city's weather never came, or no city is given. */
    public static long getLastUpdateTime(Context context, CityInfo city) {
        if (city == null) {
            return 0;
        }
        return SharedPref.getLong(context, CityHelper.PREF_NAME, "key_update_" + CityHelper.keyOf(city), 0L);
    }

    static void setLastUpdateTime(Context context, CityInfo city, long time) {
        SharedPref.setLong(context, CityHelper.PREF_NAME, "key_update_" + CityHelper.keyOf(city), time);
    }
}
