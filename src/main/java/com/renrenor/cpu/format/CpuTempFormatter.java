package com.renrenor.cpu.format;

import android.content.Context;

import java.util.Locale;

/**
 * A CPU temperature as the drawer shows it: degrees Fahrenheit in the United States, Celsius
 * elsewhere.
 */
public final class CpuTempFormatter {

    public static String format(Context context, float celsius) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null && "US".equals(locale.getCountry())) {
            return String.format(Locale.US, "%.1f\u00b0F", celsius * 9f / 5f + 32f);
        }
        return String.format(Locale.US, "%.1f\u00b0C", celsius);
    }
}
