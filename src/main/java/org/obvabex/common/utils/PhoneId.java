package org.obvabex.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PhoneId {

    /**
     * The device's ANDROID_ID, "" when it cannot be read.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getGlEsVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null ? am.getDeviceConfigurationInfo().getGlEsVersion() : null;
    }

    /** A stable pseudo id from the android id ("" without one), since apps may not read the IMEI. */
    public static String getIMEI(Context context) {
        String androidId = getAndroidId(context);
        return Hex.encodeHexString(androidId.getBytes());
    }
}
