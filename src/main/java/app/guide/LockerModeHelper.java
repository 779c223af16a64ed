package app.guide;

import android.content.Context;

import com.taldario.battery.fview.LockerActivity;

/**
 * How the locker is shown. It runs in its own activity (mode 1); leaving the locker after an
 * action finishes that activity.
 */
public final class LockerModeHelper {

    public static int getMode() {
        return 1;
    }

    public static void applyMode(Context context) {
        LockerActivity.closeLocker();
    }
}
