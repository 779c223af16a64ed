package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement of a weather SDK bean (the SDK is outside code), filled by
 * {@link com.weathersdk.WeatherClient} from the weather server's answer.
 * A severe-weather warning: title, text, level (0 to 5) and an optional icon URL.
 */
public class WarnBean {
    private final String title;
    private final String desc;
    private final int code;
    private final String iconUrl;

    public WarnBean(String title, String desc, int code, String iconUrl) {
        this.title = title;
        this.desc = desc;
        this.code = code;
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
