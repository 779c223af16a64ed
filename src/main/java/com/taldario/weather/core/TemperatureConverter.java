package com.taldario.weather.core;

import android.content.Context;

import d.weather.TemperatureViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the weather server's Celsius values in the unit the user chose, and reads its dates.
 */
public final class TemperatureConverter {

    private TemperatureConverter() {
    }

    /** A Celsius temperature in the chosen unit, rounded to whole degrees. */
    public static int convert(Context context, int celsius) {
        if (TemperatureViewUtils.getTemperatureUnit(context) == TemperatureViewUtils.UNIT_FAHRENHEIT) {
            return Math.round(celsius * 9 / 5f + 32);
        }
        return celsius;
    }

    /** A "yyyy-MM-dd" date; an unreadable one is the epoch, which is never today. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
