/*
 * Helpers to open the system calendar, format an event time for the card and match devices by
 * model or manufacturer. formatEventTime picks a pattern from string resources. The choice depends
 * on the all-day flag, the day (today, tomorrow or other) and the 24-hour setting. It may add a
 * day word as a prefix, and it formats in the configured locale or else the default one.
 */
package com.lorvovia.org.calendarcard.timeformat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.example.calendarcard.R;
import com.lorvovia.org.calendarcard.config.ConfigManager;
import com.transition.animation.library.util.TransitionAnimator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CalendarUtils {

    /**
     * 启动默认的日历应用
     *
     * @param context 上下文
     */
    public static void openCalendar(Context context, View view) {
            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                Uri uri = Uri.parse("content://com.android.calendar/");
                intent.setDataAndType(uri, "time/epoch");
                // Any exception thrown while building or starting the intent is swallowed.
                TransitionAnimator.start(0, intent, view, context);
            } catch (Exception e) {
            }
    }

    /**
     * Example: a non-all-day time tomorrow gets the tomorrow word and the hour pattern even when
     * includeDateString is false. A time today gets the today word only when includeDateString is
     * true. Other days get the date-time pattern with no prefix. All-day times use the all-day
     * pattern with no prefix.
     */
    public static String formatEventTime(Context context,
                                         long l,
                                         boolean allDay, boolean includeDateString) {
        String highFormat = context.getResources().getString(
                R.string.calendar_hour_time_format);
        String lowFormat = context.getResources().getString(
                R.string.calendar_hour_time_format_low);
        String normalHighFormat = context.getResources().getString(
                R.string.calendar_date_time_format);
        String normalLowFormat = context.getResources().getString(
                R.string.calendar_date_time_format);
        String allDayFormat = context.getResources().getString(R.string.calendar_all_day_format);
        // The setting is read on each call, so a change to the 24-hour setting applies on the next
        // render.
        boolean is24Hour = DateFormat.is24HourFormat(context.getApplicationContext());
        StringBuilder formatBuilder = new StringBuilder();
        String pattern;
        if (allDay) {
            // 默认的All Day format
            pattern = allDayFormat;
        } else {
            // today
            if (DateUtils.isToday(l)) {
                pattern = is24Hour ? highFormat : lowFormat;
                if (includeDateString) {
                    formatBuilder.append(context.getResources().getString(
                            R.string.calendar_card_date_today));
                    formatBuilder.append(" ");
                }
            } else {
                // tomorrowCal first holds l to read its date, then is reset to now plus one day.
                // Comparing year, month and day tells whether l falls tomorrow in local time,
                // including across month and year ends.
                Calendar tomorrowCal = Calendar.getInstance();
                tomorrowCal.setTimeInMillis(l);
                int year = tomorrowCal.get(Calendar.YEAR);
                int month = tomorrowCal.get(Calendar.MONTH);
                int day = tomorrowCal.get(Calendar.DAY_OF_MONTH);
                tomorrowCal.setTimeInMillis(System.currentTimeMillis());
                tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);
                if (year == tomorrowCal.get(Calendar.YEAR) &&
                        month == tomorrowCal.get(Calendar.MONTH)
                        && day == tomorrowCal.get(Calendar.DAY_OF_MONTH)) {
                    pattern = is24Hour ? highFormat : lowFormat;
                    formatBuilder.append(context.getResources().getString(
                            R.string.calendar_card_date_tomorrow));
                    formatBuilder.append(" ");
                } else {
                    pattern = is24Hour ? normalHighFormat : normalLowFormat;
                }
            }
        }
        ConfigManager config = ConfigManager.getInstance();
        // The locale from ConfigManager's provider wins when there is one; otherwise the device
        // default is used.
        SimpleDateFormat format = new SimpleDateFormat(pattern,
                config.localeProvider != null && config.localeProvider.getLocale() != null
                        ? config.localeProvider.getLocale() : Locale.getDefault());
        // When a prefix is present, it already ends in a space.
        return formatBuilder.length() == 0
                ? format.format(l) : formatBuilder.toString() + format.format(l);
    }

    public static boolean isHuawei() {
        // Upper-casing with Locale.US keeps the match independent of the device language, such as
        // the Turkish dotted i mapping. A match in either the model or the manufacturer counts.
        return Build.MODEL.toUpperCase(Locale.US).contains("HUAWEI")
                || Build.MANUFACTURER.toUpperCase(Locale.US).contains("HUAWEI");
    }
}
