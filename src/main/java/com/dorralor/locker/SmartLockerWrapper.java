/*
 * Public facade over SmartLockerApi. Every method first checks isLockerInstalled; if that returns
 * false, the method returns without calling through, and the two boolean methods return false.
 * isLockerInstalled returns true, so as written each call is forwarded unchanged. init installs a
 * new LockerLibDelegate before calling initSmartLocker, so the delegate is in place when the
 * library initializer runs.
 */
package com.dorralor.locker;

import android.content.Context;

import com.impl.LockerLibDelegate;
import com.lib.lockerlib.LockerLibConfig;

public class SmartLockerWrapper {

    private static final String TAG = "SmartLockerWrapper";
    private static final boolean DEBUG = false;
    /**
     * 插件统计化简名业务包名
     */
    public static final String PLUGIN_PACKAGENAME = "com.taldario.locker.sdk";


    /**
     * Each call sets a fresh delegate and runs library init again; MonitorProcessInit calls this
     * on the main thread of the monitor process.
     */
    public static void init() {
        if (isLockerInstalled()) {
            LockerLibConfig.setDelegate(new LockerLibDelegate());
            SmartLockerApi.initSmartLocker();
        }
    }

    /**
     * Gates every method below; making it return false turns all of them into no-ops.
     */
    public static boolean isLockerInstalled() {
        return true;
    }

    public static void doForceEnable(Context context, String activityName) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.doForceEnable(context, activityName);
    }

    public static void setSuperLockerEnabled(Context context, boolean enabled) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.setSuperLockerEnabled(context, enabled);
    }

    /**
     * Reports false, not an error, when the gate is closed.
     */
    public static boolean isSuperLockerEnabled(Context context) {
        if (!isLockerInstalled()) {
            return false;
        }
        return SmartLockerApi.isSuperLockerEnabled(context);
    }

    /**
     * Uses the same fallback, where false means nothing was queued.
     */
    public static boolean recevierCloudUpdateFile(Context context, String path) {
        if (!isLockerInstalled()) {
            return false;
        }
        return SmartLockerApi.recevierCloudUpdateFile(context, path);
    }


    public static void initNotificationGuide(Context context) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.initNotificationGuide(context);
    }

    public static void destroyNotificationGuide(Context context) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.destroyNotificationGuide(context);
    }


    public static void setFullScreenGuide(Context context, int fullType) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.setFullScreenGuide(context, fullType);
    }

    public static void beatLockerHeartbeatBag(Context context) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.beatLockerHeartbeatBag(context);
    }

    public static void setLockerType(Context context, int type) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.setLockerType(context, type);
    }

    public static void startCreateLocker(Context context) {
        if (!isLockerInstalled()) {
            return;
        }
        SmartLockerApi.startCreateLocker(context);
    }
}
