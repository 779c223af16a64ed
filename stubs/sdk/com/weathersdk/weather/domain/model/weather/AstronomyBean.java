package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 * Sunrise and sunset of the day, "HH:mm".
 */
public class AstronomyBean {
    private final String sunrise;
    private final String sunset;

    public AstronomyBean(String sunrise, String sunset) {
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }
}
