/*
 * Returns the next alarm as a display string, or null when none can be found. It first asks the
 * system alarm service for the next alarm clock and formats its trigger time. If that gives
 * nothing, it falls back to the older system setting that holds a preformatted alarm string.
 */
package alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用于获取闹钟设置
 */

public final class NextAlarmReader {

    public static String getNextAlarmText(Context context) {
        String alarmFmt = null;
        try {
            // getNextAlarmClock only exists from API 21, so older devices skip straight to the
            // settings fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager manager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                // The pattern gives a short weekday name plus 24-hour time in the device locale.
                SimpleDateFormat formatter = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
                if (manager.getNextAlarmClock() != null) {
                    alarmFmt = formatter.format(new Date(manager.getNextAlarmClock().getTriggerTime()));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This runs when the alarm service step produced null or an empty string.
        if (TextUtils.isEmpty(alarmFmt)) {
            try {
                alarmFmt = Settings.System.getString(context.getContentResolver(),
                        Settings.System.NEXT_ALARM_FORMATTED);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Null when both sources fail or hold nothing.
        return alarmFmt;
    }

}
