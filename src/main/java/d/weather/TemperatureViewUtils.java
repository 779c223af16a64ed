package d.weather;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import org.bridevo.sharedpref.SharedPref;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Units the user chose for the weather (SP("lw_city_id", "key_weather_temperature_unit"): 0
 * Celsius with km/h and km, 1 Fahrenheit with mph and miles) and small text helpers of the weather
 * views.
 */
public final class TemperatureViewUtils {

    public static final int UNIT_CELSIUS = 0;
    public static final int UNIT_FAHRENHEIT = 1;
    public static final String KEY_UNIT = "key_weather_temperature_unit";

    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private TemperatureViewUtils() {
    }

    public static int getTemperatureUnit(Context context) {
        return SharedPref.getInt(context, CityHelper.PREF_NAME, KEY_UNIT, UNIT_CELSIUS);
    }

    /** The speed unit follows the temperature unit. */
    public static int getSpeedUnit(Context context) {
        return getTemperatureUnit(context);
    }

    public static String getWindSpeedUnit(Context context) {
        return getSpeedUnit(context) == UNIT_FAHRENHEIT ? "mph" : "km/h";
    }

    public static String getVisibilityUnit(Context context) {
        return getSpeedUnit(context) == UNIT_FAHRENHEIT ? "mi" : "km";
    }

    public static NumberFormat getNumberFormat() {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMaximumFractionDigits(1);
        return format;
    }

    /** The compass point the wind comes from, "--" without wind. */
    public static String getWindDirection(Context context, WindBean wind) {
        if (wind == null || wind.getDirection() < 0) {
            return "--";
        }
        return DIRECTIONS[Math.round(wind.getDirection() % 360 / 45f) % 8];
    }

    /** Weather cards are offered once a city is chosen. */
    public static boolean isEnabled(Context context) {
        return CityHelper.getCurrentCity(context) != null;
    }

    /** True when the city's weather is older than an hour or from another day. */
    public static boolean needsRefresh(Context context, CityInfo city) {
        long last = UpdateTimeHelper.getLastUpdateTime(context, city);
        return last == 0 || !DateUtils.isToday(last) || System.currentTimeMillis() - last > DateUtils.HOUR_IN_MILLIS;
    }

    /** A named city keeps the name the user gave it; a located one takes the server's. */
    public static WeatherResultBean applyCity(CityInfo city, WeatherResultBean result) {
        if (city != null && !city.isAutoLocation() && !TextUtils.isEmpty(city.getName())) {
            result.setCity(city.getName());
        }
        return result;
    }

    /** One line, cut with an ellipsis where it does not fit. */
    public static void fitText(TextView view) {
        if (view != null) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public static void setMaxTextWidth(TextView view, int width) {
        if (view != null) {
            view.setMaxWidth(width);
        }
    }

    /** Tints the drawable in the text's colour. */
    public static void applyDrawable(TextView view, Drawable drawable) {
        if (view != null && drawable != null) {
            drawable.mutate().setColorFilter(view.getCurrentTextColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void setTemperatureText(TextView view, int temperature) {
        view.setText(String.valueOf(temperature));
    }
}
