/*
 * Formats timestamps with a pattern chosen by the device's 12/24-hour setting, and splits
 * durations into hours and minutes.
 */
package com.lorvovia.org.common;

import android.content.Context;
import android.text.format.DateFormat;

import com.lorvovia.launchercardbase.R;

import java.text.SimpleDateFormat;

/** Time formatter for smart screen. */
public final class TimeFormatter {
    public static String formatTime(Context context, long time) {
        SimpleDateFormat formatter = null;
        // The 24-hour setting picks which string resource supplies the SimpleDateFormat pattern.
        if (DateFormat.is24HourFormat(context)) {
            formatter = new SimpleDateFormat(context.getResources().getString(R.string
                    .calendar_hour_time_format));
        } else {
            formatter = new SimpleDateFormat(context.getResources().getString(R.string
                    .calendar_hour_time_format_low));
        }
        return formatter.format(time);
    }

    /**
     * Splits a duration in milliseconds into whole hours and the minutes left over.
     */
    public static int[] splitDuration(long millis) {
        // Integer division drops the seconds: 5,430,000 ms gives 90 minutes, so the result is {1,
        // 30}.
        long minutes = millis / 60000L;
        return new int[]{(int) (minutes / 60), (int) (minutes % 60)};
    }
}
