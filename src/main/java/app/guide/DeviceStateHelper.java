package app.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.LockerManager;

import app.config.LockerParamProp;
import storage.charge.ChargePrefsBase;

/**
 * The phone's side of the locker: bringing the locker screen up over the keyguard, stepping aside
 * for an alarm, and the first-run guide (mode 0 until it was shown, 1 after).
 */
public final class DeviceStateHelper {
    static Context appContext;
    private static int guideMode;

    /**
     * Before Lollipop the locker stands in for the keyguard itself instead of showing over it.
     */
    public static boolean isLegacyMode() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isCardShowing() {
        return LockerActivity.isShowing;
    }

    public static void openLocker(Context context) {
        appContext = context.getApplicationContext();
        if (LockerActivity.isShowing) {
            return;
        }
        Intent intent = new Intent(context, LockerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // the locker cannot start from here
        }
    }

    public static int getGuideMode() {
        return guideMode;
    }

    /**
     * The guide type LockerManager.showGuide reads: 0 turns the guide off.
     */
    public static boolean isGuideEnabled() {
        if (appContext == null) {
            return false;
        }
        LockerParamProp param = LockerParamProp.getInstance(appContext);
        int local = ChargePrefsBase.getInt(appContext, "locker.guide.ad.enable", param.getInt("locker.guide.ad.enable", 2));
        return param.remoteConfig.getInt(param.context, "EHOQ8fr", local) != 0;
    }

    public static void showGuide(Context context) {
        guideMode = 1;
        LockerManager.showGuide(context, 1);
    }

    /**
     * The recent-apps key during the guide brings the locker back up.
     */
    public static void openRecents() {
        if (appContext != null) {
            openLocker(appContext);
        }
    }

    /**
     * An alarm rings: the locker steps aside so the clock's screen shows.
     */
    public static void onAlarmAlert() {
        LockerActivity.closeLocker();
    }
}
