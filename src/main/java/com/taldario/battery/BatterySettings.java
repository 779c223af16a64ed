/*
 * Holds the charging locker on/off state, stored under one key in two preference files with the
 * remote config value as default, and starts or stops ChargingCoreService when it changes. The
 * singleton reads the state once at construction, while the static isEnabled reads both files on
 * every call; setEnabled writes both files and the cached field. The search setting lives only in
 * the "ch_batt" file and is reported false whenever the locker is off.
 */
package com.taldario.battery;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.config.LockerParamProp;
import com.taldario.coexist.CoexistHelper;
import com.taldario.guide.GuideManager;
import com.taldario.guide.GuideUtils;
import config.remote.LockerRemoteConfig;
import app.pref.LongPrefStore;
import app.service.ServiceUtils;

import org.bridevo.sharedpref.SharedPref;

/**
 * <pre>
 * Charging locker settings, such as whether it is enabled.
 * 
 * </pre>
 *
 */
public class BatterySettings {
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Whether to enable charging locker
     */
    public boolean enabled;

    /**
     * Whether to enable search box
     */
    public boolean searchEnabled;
    
    public int chargeLevel;

    public int lastStatus;

    public int wakeCount;

    private static BatterySettings instance;

    /**
     * The locker counts as enabled if either file holds true, so ch_batt false with mod_charg true
     * gives true.
     */
    private BatterySettings(Context context) {
        context = context.getApplicationContext();
        context = context.getApplicationContext();

        boolean defaultEnable = LockerRemoteConfig.getInstance(context).isEnabled();
        this.enabled =
                SharedPref.getBoolean(context, "ch_batt", "sp_key_battery_locker_enable",
                        defaultEnable)
                || SharedPref.getBoolean(context, "mod_charg",
                        "sp_key_battery_locker_enable", defaultEnable);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance.
     */
    public static BatterySettings getInstance(Context context) {
        if (instance == null) {
            synchronized (BatterySettings.class) {
                if (instance == null) {
                    instance = new BatterySettings(context);
                }
            }
        }
        return instance;
    }

    /**
     * Both files are written because readers OR them together; clearing just one would leave the
     * locker reported as enabled.
     */
    public final void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;

        LongPrefStore.put("ch_batt", context,  "sp_key_battery_locker_enable", enabled);
        LongPrefStore.put("mod_charg", context,
                "sp_key_battery_locker_enable", enabled);

        if (enabled) {
            GuideManager gManager = GuideManager.getInstance(context);
            String packageName = context.getPackageName();
            // Guide message 1 is sent after 500 ms only when the guide is not dismissed and more
            // than one owner is counted for this package.
            if (!GuideUtils.isGuideDismissed(gManager.appContext)
                    && GuideUtils.countGuideOwners(gManager.appContext, packageName) > 1) {
                Message msg = gManager.handler.obtainMessage(1);
                gManager.handler.sendMessageDelayed(msg, 0x1f4l);
            }

            if (!ServiceUtils.isServiceRunning(context, ChargingCoreService.class)) {
                ServiceUtils.startService(context, ChargingCoreService.class);
            }
            // start then checks coexistence and either starts the service or hands off to
            // CoexistHelper.handleBlocked.
            ChargingCoreService.start(context);
        } else {
            // Exceptions from stopping the service or releasing coexistence are swallowed, so
            // disabling never throws from this branch.
            try {
                Intent intent = new Intent(context, ChargingCoreService.class);
                context.stopService(intent);
                CoexistHelper.release(context);
            } catch (Exception e) {
            }
        }
    }

    public static boolean isEnabled(Context context) {
        boolean defaultEnable = LockerRemoteConfig.getInstance(context).isEnabled();
        return SharedPref.getBoolean(context, "ch_batt", 
                "sp_key_battery_locker_enable", defaultEnable) 
                || SharedPref.getBoolean(context, "mod_charg",
                "sp_key_battery_locker_enable", defaultEnable);
    }

    public static boolean isSearchEnabled(Context context) {
        if (!isEnabled(context)) {
            return false;
        }
        // Search defaults to on only when the remote value is exactly 1.
        boolean defaultEnable = LockerParamProp.getInstance(context).getRemoteInt("locker.search.title.enable", "") == 1;
        return SharedPref.getBoolean(context,
                "ch_batt", "key_locker_search_enable", defaultEnable);
    }

    public static void setSearchEnabled(Context context, boolean enabled) {
        LongPrefStore.put("ch_batt", context,
                "key_locker_search_enable", enabled);
    }
}
