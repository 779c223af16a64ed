package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 * One day: its date ("yyyy-MM-dd"), condition code, highest and lowest temperature and the wind's
 * direction in degrees.
 */
public class ForecastBean {
    private final String date;
    private final int code;
    private final int max;
    private final int min;
    private int direction;

    public ForecastBean(String date, int code, int max, int min, int direction) {
        this.date = date;
        this.code = code;
        this.max = max;
        this.min = min;
        this.direction = direction;
    }

    public String getDate() {
        return date;
    }

    public int getCode() {
        return code;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
