/*
 * Turns weather model beans into display items for the weather card. Humidity and wind become
 * WindInfo rows, each with its value in windSpeed, its label in windFrom and an icon. The summary
 * holds an icon, the temperature, a description, today's range and the city. A null bean gives a
 * null item, and a bean without atmosphere or wind data gives an item whose value is null.
 */
package d.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.taldario.locker.sdk.R;
import com.taldario.weather.core.TemperatureConverter;
import com.weathersdk.weather.domain.model.weather.AtmosphereBean;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WindBean;

import lockersdk.weathermodel.WeatherSummary;
import app.model.WindInfo;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public final class WeatherCardFactory {

    /**
     * A humidity of 65.0 shows as "65.0%", and a humidity of exactly 0 shows as "--".
     */
    public static WindInfo createHumidityItem(Context context, WeatherBean bean) {
        WindInfo humidityItem = null;
        if (bean != null) {
            humidityItem = new WindInfo();
            AtmosphereBean atmosphereBean = bean.getAtmosphere();
            String humidity = null;
            if (atmosphereBean != null) {
                float v = atmosphereBean.getHumidity();
                if (v != 0) {
                    humidity = v + "%";
                } else {
                    humidity = "--";
                }
            }
            // Without atmosphere data the value stays null, but the icon and label are still set.
            humidityItem.windSpeed = humidity;
            humidityItem.icon = context.getResources().getDrawable(R.drawable.weather_humidity);
            humidityItem.windFrom = context.getResources().getString(R.string.weather_detail_humidity);
        }

        return humidityItem;
    }


    public static WindInfo createWindItem(Context context, WeatherBean bean) {
        WindInfo windInfo = null;
        if (bean != null) {
            windInfo = new WindInfo();

            String windLevel;
            WindBean windBean = bean.getWind();
            if (windBean == null) {
                windLevel = null;
            } else {
                NumberFormat numberFormat = TemperatureViewUtils.getNumberFormat();
                String windSpeedUnit = TemperatureViewUtils.getWindSpeedUnit(context);
                // Joins the formatted speed and the unit with one space; for example, a speed
                // formatted as "12" gives "12" followed by a space and the unit string.
                windLevel = String.format(Locale.US, "%s %s", numberFormat.format(windBean.getSpeed()), windSpeedUnit);
            }

            windInfo.windSpeed = windLevel;
            windInfo.icon = context.getResources().getDrawable(R.drawable.weather_wind);
            // bean.getWind() may be null here and is passed to getWindDirection as it is.
            windInfo.windFrom = TemperatureViewUtils.getWindDirection(context, bean.getWind());
        }

        return windInfo;
    }

    /**
     * Returns null unless both the result and its weather are present.
     */
    public static WeatherSummary createWeatherSummary(Context context, WeatherResultBean resultBean) {
        WeatherSummary result = null;
        if (resultBean != null && resultBean.getWeather() != null) {
            WeatherBean bean = resultBean.getWeather();
            result = new WeatherSummary();
            if (bean != null) {
                Drawable drawable = null;
                int resId = WeatherIconHelper.getIconResId(context, context.getResources(), bean.getConvertCode());
                // A non-positive id means no drawable, so the summary's icon stays null.
                if (resId > 0) {
                    drawable = context.getResources().getDrawable(resId);
                }
                result.icon = drawable;
            }
            result.temp = bean.getTemp();
            bean.getDailyDesc();
            result.desc = bean.getDailyDesc();

            List<ForecastBean> forecastBeen = bean.getForecast();
            // Today's range is set only when at least five forecast entries exist; otherwise tempRange is
            // left unset.
            if (forecastBeen != null && forecastBeen.size() >= 5) {
                ForecastBean todayBean = forecastBeen.get(0);
                // Index 0 is today. Max and min go through TemperatureConverter, and the range
                // string receives max first, then min.
                int max = TemperatureConverter.convert(context, todayBean.getMax());
                int min = TemperatureConverter.convert(context, todayBean.getMin());
                String range = context.getString(R.string.temperature_range, max, min);
                result.tempRange = range;
            }

            // The city comes from the result, not from the weather bean.
            result.city = resultBean.getCity();
        }
        return result;
    }
}
