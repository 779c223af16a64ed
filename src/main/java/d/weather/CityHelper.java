package d.weather;

import android.content.Context;
import android.text.TextUtils;

import com.weathersdk.weather.domain.model.city.CityInfo;

import org.bridevo.sharedpref.SharedPref;

/**
 * The city whose weather the locker shows, kept in SP("lw_city_id", "key_weather_city_ids"): a
 * city's name, or "@lat,lon" for the place the device was last located at.
 */
public final class CityHelper {

    public static final String PREF_NAME = "lw_city_id";
    public static final String KEY_CITY = "key_weather_city_ids";

    private CityHelper() {
    }

    /** The chosen city, or null when none is chosen yet. */
    public static CityInfo getCurrentCity(Context context) {
        String value = SharedPref.getString(context, PREF_NAME, KEY_CITY, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.startsWith("@")) {
            String[] latLon = value.substring(1).split(",");
            try {
                return new CityInfo(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            } catch (RuntimeException e) {
                return null;
            }
        }
        return new CityInfo(value);
    }

    public static void setCurrentCity(Context context, CityInfo city) {
        String value = city.isAutoLocation() ? "@" + city.getLatitude() + "," + city.getLongitude() : city.getName();
        SharedPref.setString(context, PREF_NAME, KEY_CITY, value);
    }

    /** The key a city's cached values are kept under. */
    static String keyOf(CityInfo city) {
        return city.isAutoLocation() ? "auto" : String.valueOf(city.getName()).toLowerCase(java.util.Locale.ROOT);
    }
}
