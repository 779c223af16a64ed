package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 * One hour of the next 24: its time ("yyyy-MM-dd HH:mm"), temperature, condition code, and 1 when
 * the hour has already passed.
 */
public class Hour24WthBean {
    private final String time;
    private final int temp;
    private final int code;
    private final int isTimeOut;

    public Hour24WthBean(String time, int temp, int code, int isTimeOut) {
        this.time = time;
        this.temp = temp;
        this.code = code;
        this.isTimeOut = isTimeOut;
    }

    public String getTime() {
        return time;
    }

    public int getTemp() {
        return temp;
    }

    public int getCode() {
        return code;
    }

    public int getIsTimeOut() {
        return isTimeOut;
    }
}
