package app.model;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import org.galvalor.stark.nativeads.NativeAd;

/**
 * One card of the weather detail page: its type, the weather it shows (null for a placeholder)
 * and, for the header, the units the user chose; for an ad card, the ad.
 */
public class WeatherPayload {
    /** The header: current temperature and today's hours. */
    public static final int TYPE_HEADER = 3;

    public final WeatherResultBean resultBean;
    public final int type;
    public int temperatureUnit;
    public int speedUnit;
    public NativeAd nativeAd;

    public WeatherPayload(WeatherResultBean resultBean, int type) {
        this.resultBean = resultBean;
        this.type = type;
    }

    public WeatherPayload(WeatherResultBean resultBean, int temperatureUnit, int speedUnit) {
        this(resultBean, TYPE_HEADER);
        this.temperatureUnit = temperatureUnit;
        this.speedUnit = speedUnit;
    }
}
