package com.weathersdk.weather.domain.model.weather;

import java.util.List;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 * Temperatures are in degrees Celsius; code is the condition code (0 to 47, 3200 when unknown),
 * convertCode the same code as shown at the current time of day.
 */
public class WeatherBean {
    int temp;
    int code;
    int convertCode;
    String date;
    String dailyDesc;
    AtmosphereBean atmosphere;
    WindBean wind;
    AstronomyBean astronomy;
    WarnBean warn;
    List<ForecastBean> forecast;
    List<Hour24WthBean> hour24Wth;

    public WeatherBean(int temp, int code, int convertCode, String date, String dailyDesc) {
        this.temp = temp;
        this.code = code;
        this.convertCode = convertCode;
        this.date = date;
        this.dailyDesc = dailyDesc;
    }

    public void setDetails(AtmosphereBean atmosphere, WindBean wind, AstronomyBean astronomy, WarnBean warn,
                           List<ForecastBean> forecast, List<Hour24WthBean> hour24Wth) {
        this.atmosphere = atmosphere;
        this.wind = wind;
        this.astronomy = astronomy;
        this.warn = warn;
        this.forecast = forecast;
        this.hour24Wth = hour24Wth;
    }

    public int getTemp() {
        return temp;
    }

    public int getCode() {
        return code;
    }

    public void setConvertCode(int convertCode) {
        this.convertCode = convertCode;
    }

    public int getConvertCode() {
        return convertCode;
    }

    /** The day of these values, "yyyy-MM-dd". */
    public String getDate() {
        return date;
    }

    public String getDailyDesc() {
        return dailyDesc;
    }

    public AtmosphereBean getAtmosphere() {
        return atmosphere;
    }

    public WindBean getWind() {
        return wind;
    }

    public AstronomyBean getAstronomy() {
        return astronomy;
    }

    public WarnBean getWarn() {
        return warn;
    }

    public List<ForecastBean> getForecast() {
        return forecast;
    }

    public List<Hour24WthBean> getHour24_wth() {
        return hour24Wth;
    }
}
