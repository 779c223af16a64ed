package org.solrirel.litebrowser.password.ui.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date dialog between a start and an end ("yyyy-MM-dd HH:mm"); the chosen date is handed on in
 * the same form.
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final ResultHandler handler;
    private final Activity activity;
    private final long start;
    private final long end;
    private boolean showTime = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate,
                            Activity activity) {
        this.handler = handler;
        this.activity = activity;
        this.start = parse(startDate);
        this.end = parse(endDate);
    }

    private long parse(String date) {
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            try {
                return dayFormat.parse(date).getTime();
            } catch (ParseException e2) {
                return System.currentTimeMillis();
            }
        }
    }

    public void showSpecificTime(boolean show) {
        showTime = show;
    }

    public void setIsLoop(boolean loop) {
    }

    /**
     * Opens the dialog on the given date ("yyyy-MM-dd[ HH:mm]").
     */
    public void show(String date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(start, Math.min(end, parse(date))));
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                handler.handle(format.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start);
        dialog.getDatePicker().setMaxDate(end);
        dialog.show();
    }
}
