package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 */
public class WeatherResultBean {
    private String city;
    private final WeatherBean weather;

    public WeatherResultBean(String city, WeatherBean weather) {
        this.city = city;
        this.weather = weather;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public WeatherBean getWeather() {
        return weather;
    }
}
