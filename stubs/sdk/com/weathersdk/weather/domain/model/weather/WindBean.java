package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 * The wind chill (Celsius), direction (degrees), speed (km/h) and the speed's unit.
 */
public class WindBean {
    private final int chill;
    private int direction;
    private final int speed;
    private final String unit;

    public WindBean(int chill, int direction, int speed, String unit) {
        this.chill = chill;
        this.direction = direction;
        this.speed = speed;
        this.unit = unit;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSpeed() {
        return speed;
    }
}
