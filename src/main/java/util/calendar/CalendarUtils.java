/*
 * Calendar helpers: a fixed Saturday/Sunday weekend test and an upper-case month-and-year label
 * for a month relative to now.
 */
package util.calendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public final class CalendarUtils {
    public static boolean isWeekend(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * dateOffset counts months from the current one, so -1 gives the previous month, and Calendar
     * rolls the year over. The month name comes from the given locale, but upper-casing uses the
     * default locale.
     */
    public static String monthYearLabel(Locale locale, int dateOffset) {
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
        String months[] = dateFormatSymbols.getMonths();
        Calendar calendar = Calendar.getInstance(locale);
        calendar.add(Calendar.MONTH, dateOffset);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        String label = months[month] + " " + year;
        return label.toUpperCase(Locale.getDefault());
    }


}
