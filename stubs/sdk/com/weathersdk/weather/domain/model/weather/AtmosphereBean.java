package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 * Humidity in percent, visibility in kilometres.
 */
public class AtmosphereBean {
    private final float humidity;
    private final double visibility;

    public AtmosphereBean(float humidity, double visibility) {
        this.humidity = humidity;
        this.visibility = visibility;
    }

    public float getHumidity() {
        return humidity;
    }

    public double getVisibility() {
        return visibility;
    }
}
