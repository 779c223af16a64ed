/*
 * Singleton that turns numeric locker actions into stats reports, an overlay view or the weather
 * settings screen, and also gives static helpers to start an activity or send a PendingIntent.
 * After an action or launch, the locker is closed through LockerActivity.closeLocker when
 * LockerModeHelper.getMode() is 1, or LockerModeHelper.applyMode is called when the mode is 0.
 * isLockerEnabled reads the status from the battery controller, falls back to SystemLockerChecker,
 * and closes the locker as well. pendingAction and pendingResult are per-call state on the single
 * instance.
 */
package app.lock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.taldario.battery.data.BatteryController;
import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.LockerManager;
import com.taldario.locker.sdk.R;
import com.taldario.locker.sdk.SdkStatsReporter;
import com.taldario.weather.activity.LockerWeatherSettingActivity;

import app.locker.track.AdClickTracker;
import app.guide.LockerModeHelper;
import app.status.SystemLockerChecker;
import app.track.LockerEventTracker;
import app.view.LockerKeyListener;
import app.view.LockerTouchListener;

/**
 * Locker Launcher
 *
 */
public final class LockerLauncher {

    /**
     * -1 means no action is in progress. handleAction sets this on entry and puts it back to -1
     * after the switch. If a step throws first, that reset is skipped and the value stays.
     */
    private int pendingAction = -1;
    /**
     * Cleared to null together with pendingAction after each handled action.
     */
    private Object pendingResult;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LockerLauncher instance = new LockerLauncher();

    private LockerLauncher() {
    }

    public static LockerLauncher getInstance() {
        return instance;
    }

    /**
     * Codes 0 and 1 report a settings button click under different event names. Code 6 shows the
     * unlocker overlay and tells AdClickTracker the locker was entered. Code 7 tracks an empty
     * source, code 8 opens weather settings and code 9 tracks the double-click weather source. Any
     * other code does nothing, but the locker is still closed or its mode reapplied. For example,
     * handleAction(ctx, 8) starts LockerWeatherSettingActivity, resets the pending state and then
     * closes the locker in mode 1. Exceptions are printed and swallowed.
     */
    public final void handleAction(Context ctx, int action) {
        this.pendingAction = action;
        try {
            switch (pendingAction) {
                case 0: {
                    // sdk data report
                    SdkStatsReporter.reportClick(ctx, "sl_lockermain_settings_btn");
                    break;
                }
                case 1: {
                    // sdk data report
                    SdkStatsReporter.reportClick(ctx, "sl_locker_settings_btn");
                    break;
                }
                case 6: { // open unlocker
                    startAppUnlocker(ctx);
                    AdClickTracker.onLockerEntered(ctx);
                    break;
                } case 7: {
                    AdClickTracker.trackSource(ctx, "");
                    break;
                }case 8: { // open weather settings
                    startWeatherActivity(ctx);
                    break;
                }case 9: {
                    startDoubleClickSource(ctx);
                    break;
                }
                default:
                    break;
            }

            // reset
            pendingAction = -1;
            pendingResult = null;

            // close locker
            if (LockerModeHelper.getMode() == 1) {
                // getMode is read up to twice, and a mode other than 0 or 1 leaves the locker as
                // it is.
                LockerActivity.closeLocker();
            } else if (LockerModeHelper.getMode() == 0) {
                LockerModeHelper.applyMode(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the intent is non-null and both the launch and the locker close
     * finish without throwing. Any exception, such as ActivityNotFoundException or one thrown
     * while closing the locker, gives false even if the activity had already started.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean result = false;

        try {
            if (intent != null) {
                if (!(context instanceof Activity)) {
                    // Calling startActivity() from outside of an Activity
                    // context requires the FLAG_ACTIVITY_NEW_TASK flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // start activity
                context.startActivity(intent);

                // close locker
                if (LockerModeHelper.getMode() == 1) {
                    LockerActivity.closeLocker();
                } else if (LockerModeHelper.getMode() == 0) {
                    LockerModeHelper.applyMode(context);
                }

                // Reached only after the launch and the mode handling have both succeeded.
                result = true;
            }
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    /**
     * The BatteryController from LockerManager takes priority, and SystemLockerChecker is asked
     * only when it is null. Every call closes the locker, whatever the result.
     */
    public static boolean isLockerEnabled(Context context) {
        boolean enabled = false;

        BatteryController status = LockerManager.getBatteryController();
        if (status != null) {
            enabled = status.isEnabled();
        } else {
            enabled = SystemLockerChecker.isEnabled(context);
        }

        // close locker
        LockerActivity.closeLocker();

        return enabled;
    }

    /**
     * A null intent does nothing. If send throws, for example PendingIntent.CanceledException, the
     * error is printed and the locker is not closed.
     */
    public static void sendPendingIntent(Context context, PendingIntent intent) {
        try {
            if (intent != null) {
                intent.send();

                // close locker
                if (LockerModeHelper.getMode() == 1) {
                    LockerActivity.closeLocker();
                } else if (LockerModeHelper.getMode() == 0) {
                    LockerModeHelper.applyMode(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the open first, then adds the layout_system_lock view as its own window: full width,
     * content height and pinned to the top. This happens when the context is not an Activity or is
     * an Activity that isn't finishing.
     */
    private void startAppUnlocker(Context context) {
        LockerEventTracker.trackOpen(context);
        // skip the overlay when the calling activity is already finishing
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            // create slide view
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            View fullLockView = View.inflate(context, R.layout.layout_system_lock, null);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.gravity = Gravity.TOP;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // apps may no longer add toast windows; an overlay needs SYSTEM_ALERT_WINDOW
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // API 19 to 25 use a toast-type window.
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                // Below API 19, a system alert window needs the SYSTEM_ALERT_WINDOW permission.
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // FLAG_NOT_TOUCH_MODAL lets touches outside the view pass to the windows behind it,
            // and FLAG_WATCH_OUTSIDE_TOUCH still delivers those touches to the touch listener as
            // ACTION_OUTSIDE.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | //
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            // A view must hold focus to receive key events, so this is needed for the key listener
            // to get events such as back.
            fullLockView.setFocusableInTouchMode(true);
            // Both listeners get the window manager and the view they act on.
            fullLockView.setOnKeyListener(new LockerKeyListener(wm, fullLockView));
            fullLockView.setOnTouchListener(new LockerTouchListener(wm, fullLockView));
            try {
                // If adding the window fails, for example when the overlay permission is missing,
                // nothing is shown and no error surfaces.
                wm.addView(fullLockView, layoutParams);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity. setFlags replaces
     * any flags already on the intent.
     */
    private void startWeatherActivity(Context context) {
        // start locker weather activity
        Intent intent = new Intent(context, LockerWeatherSettingActivity.class);
        intent.putExtra("extra_from", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Records the fixed source label "locker_double_weather".
     */
    private void startDoubleClickSource(Context context) {
        AdClickTracker.trackSource(context, "locker_double_weather");
    }

}
