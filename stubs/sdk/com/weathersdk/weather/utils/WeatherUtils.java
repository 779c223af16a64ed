package com.weathersdk.weather.utils;

import android.content.Context;

import com.weathersdk.weather.domain.model.weather.AstronomyBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.Calendar;

/**
 * Replacement of the weather SDK's code helpers (the SDK is outside code). Condition codes are
 * 0 to 47; any other code is 3200, "not available".
 */
public final class WeatherUtils {

    public static final int CODE_NOT_AVAILABLE = 3200;

    private static final String[] DESCRIPTIONS = {
            "Tornado", "Tropical storm", "Hurricane", "Severe thunderstorms", "Thunderstorms",
            "Rain and snow", "Rain and sleet", "Snow and sleet", "Freezing drizzle", "Drizzle",
            "Freezing rain", "Showers", "Showers", "Snow flurries", "Light snow showers",
            "Blowing snow", "Snow", "Hail", "Sleet", "Dust",
            "Foggy", "Haze", "Smoky", "Blustery", "Windy",
            "Cold", "Cloudy", "Mostly cloudy", "Mostly cloudy", "Partly cloudy",
            "Partly cloudy", "Clear", "Sunny", "Fair", "Fair",
            "Rain and hail", "Hot", "Isolated thunderstorms", "Scattered thunderstorms",
            "Scattered thunderstorms", "Scattered showers", "Heavy snow", "Scattered snow showers",
            "Heavy snow", "Partly cloudy", "Thundershowers", "Snow showers", "Isolated thundershowers"};

    private WeatherUtils() {
    }

    /**
     * The code as shown at the current time of day: between the result's sunset and sunrise a day
     * code (sunny, fair, mostly/partly cloudy) becomes its night one; an unknown code becomes
     * 3200.
     */
    public static int changeCode(WeatherResultBean result, int code) {
        if (code < 0 || code >= DESCRIPTIONS.length) {
            return CODE_NOT_AVAILABLE;
        }
        AstronomyBean astronomy = result == null || result.getWeather() == null ? null
                : result.getWeather().getAstronomy();
        if (astronomy == null || !isNight(astronomy)) {
            return code;
        }
        switch (code) {
            case 28:
                return 27;
            case 30:
                return 29;
            case 32:
                return 31;
            case 34:
                return 33;
            default:
                return code;
        }
    }

    /** The condition's words for a code, "" for an unknown one. */
    public static String getDailyDescByConvertCode(Context context, int code) {
        return code < 0 || code >= DESCRIPTIONS.length ? "" : DESCRIPTIONS[code];
    }

    private static boolean isNight(AstronomyBean astronomy) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int sunrise = minutesOf(astronomy.getSunrise());
        int sunset = minutesOf(astronomy.getSunset());
        return sunrise >= 0 && sunset >= 0 && (minutes < sunrise || minutes >= sunset);
    }

    private static int minutesOf(String hhmm) {
        try {
            String[] parts = hhmm.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
