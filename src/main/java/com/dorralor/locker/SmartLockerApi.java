/*
 * Routes the host's lock-screen calls to the locker library. It initializes the library with the
 * application context and a client id, turns the battery locker on or off and reads its state,
 * sets the locker type, and starts the create broadcast or a due charging check. Cloud config
 * updates are mapped by file name to reload tasks queued on the shared ThreadPool. Every method is
 * static and keeps no state of its own, and initSmartLocker runs the library initializer before
 * ParamUtils.
 */
package com.dorralor.locker;

import android.content.Context;
import android.text.TextUtils;

import com.taldario.battery.BatterySettings;
import com.taldario.battery.ChargingManager;
import com.taldario.guide.NotificationGuide;
import com.taldario.lock.throne.prop.SceneCardProp;
import com.taldario.lock.throne.config.CardState;
import com.taldario.locker.LockerManager;
import com.bellanor.cleaner.app.BoosterApplication;

import config.remote.LockerRemoteConfig;
import app.guide.CardTasks;
import app.config.LockerParamProp;

import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.ParamUtils;

class SmartLockerApi {
    private static final String TAG = "SmartLockerApi";
    private static final boolean DEBUG = false;

    /**
     * Makes two separate name checks: one applies the remote config's force-enable, the other
     * re-applies the scene card's own on-state through CardState. A null or empty name matches
     * neither, so nothing changes.
     */
    public static void doForceEnable(Context context, String activityName) {
        LockerRemoteConfig config = LockerRemoteConfig.getInstance(context);

        if (!TextUtils.isEmpty(activityName) && TextUtils.equals(activityName, "CPBVvKl")) {
            config.applyForceEnable();
        }

        SceneCardProp sceneCardProp = SceneCardProp.getInstance(context);
        if (!TextUtils.isEmpty(activityName) && TextUtils.equals(activityName, "VaFkJrW")) {
            CardState.setEnabled(sceneCardProp.context, sceneCardProp.isOn());
        }
    }

    /**
     * Reads the static application context instead of taking a parameter, and a missing client id
     * falls back to the empty-string default given here.
     */
    public static void initSmartLocker() {
        Context context = BoosterApplication.appContext;
        String clientId = ApkRegisterUtils.getClientId(context, "");
        com.lib.lockerlib.LockerLibInitializer.init(context, clientId);

        // Runs only after the library init above has returned.
        ParamUtils.initParms("310");
    }


    /**
     * Writes through LockerManager, while isSuperLockerEnabled reads from BatterySettings.
     */
    public static void setSuperLockerEnabled(Context context, boolean enabled) {
        LockerManager.setBatteryEnabled(context, enabled);
    }

    public static boolean isSuperLockerEnabled(Context context) {
        return BatterySettings.isEnabled(context);
    }

    /**
     * Returns true as soon as a matching reload task is queued. The reload itself runs later on
     * the ThreadPool, so callers can't rely on new values being loaded when this returns.
     */
    public static boolean recevierCloudUpdateFile(Context context, String path) {
        Context applicationContext = context.getApplicationContext();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Names are matched with contains, so a full path ending in "locker_cg.prop" still
        // matches, and the first matching branch wins.
        if (path.contains("locker_cg.prop")) {
            // Reload tasks get the application context rather than the caller's; only the menu
            // task below gets the passed context.
            ThreadPool.getInstance().submit(new CardTasks.ResetLockerRemoteConfigTask(applicationContext));
            return true;
        } else if (path.contains("locker_ads.prop")) {

            ThreadPool.getInstance().submit(new CardTasks.ResetLockerAdPropTask(applicationContext));
            return true;
        } else if (path.contains("locker_loading_result_Interstitial.prop")) {

            ThreadPool.getInstance().submit(new CardTasks.ResetLoadingResultInterstitialPropTask(applicationContext));
            return true;
        } else if (path.contains("locker_param.prop")) {

            ThreadPool.getInstance().submit(new CardTasks.ResetLockerParamPropTask(applicationContext));
            return true;
        } else if (path.contains("locker_loading_anim_end_Interstitial.prop")) {

            ThreadPool.getInstance().submit(new CardTasks.ResetLoadingAnimInterstitialPropTask(applicationContext));
            return true;
        } else if (path.contains("locker_loading_booster.prop")) {

            ThreadPool.getInstance().submit(new CardTasks.ResetLoadingBoosterAdPropTask(applicationContext));
            return true;
        } else if (path.contains("locker_weather.prop")) {
            ThreadPool.getInstance().submit(new CardTasks.ResetWeatherPropTask(applicationContext));
            return true;
        } else if (path.contains("se_cd.prop")) {
            ThreadPool.getInstance()
                    .submit(new CardTasks.ResetCardRemoteConfigTask(applicationContext));
            return true;
        } else if (path.contains("wglobal.prop")) {

            ThreadPool.getInstance().submit(new CardTasks.ResetScreenLockHelperTask(applicationContext));
            return true;
        } else if (path.contains("locker_unlock_inter.prop")) {

            ThreadPool.getInstance().submit(new CardTasks.ResetUnlockInterPropTask(applicationContext));
            return true;
        } else if (path.contains("s_p_global.prop")) {
            ThreadPool.getInstance().submit(new CardTasks.ReloadProtocolGlobalPropTask(applicationContext));
            return true;
        } else if (path.contains("s_l_global.prop")) {
            ThreadPool.getInstance().submit(new CardTasks.ReloadLockerSearchPropTask(applicationContext));
            return true;
        } else if (path.contains("locker_coexist.prop")) {
            ThreadPool.getInstance().submit(new CardTasks.ResetCoexistManagerTask(applicationContext));
            return true;
        } else if (path.contains("scene_card_se.prop")) {
            ThreadPool.getInstance().submit(new CardTasks.ResetSceneCardPropTask(applicationContext));
            return true;
        } else if (TextUtils.equals("locker_menu.json", path)) {
            ThreadPool.getInstance().submit(new CardTasks.LoadLockerMenuTask(context));
            return true;
        }
        // Unknown names and empty or null paths queue nothing and return false.
        return false;
    }

    public static void initNotificationGuide(Context context) {
        LockerManager.registerScreenReceiver(context);
    }

    public static void destroyNotificationGuide(Context context) {
        NotificationGuide instance = NotificationGuide.getInstance(context);
        Context applicationContext = instance.context;
        // Unregisters only when the guide holds a context and the notify-guide param is on;
        // otherwise this is a no-op.
        if (applicationContext != null && LockerParamProp.getInstance(applicationContext).isNotifyGuideEnabled()) {
            try {
                // Any exception from unregisterReceiver, such as the one Android throws for a
                // receiver that isn't registered, is ignored, so teardown never throws.
                instance.context.unregisterReceiver(instance.receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Makes the same call as setLockerType: both pass the int straight to LockerManager.setType.
     */
    public static void setFullScreenGuide(Context context, int fullType) {
        LockerManager.setType(context, fullType);
    }

    public static void beatLockerHeartbeatBag(Context context) {
        // Whether anything actually starts is decided by ChargingManager.startIfDue.
        ChargingManager.startIfDue(context);
    }

    public static void startCreateLocker(Context context) {
        LockerManager.sendCreateBroadcast(context);
    }

    public static void setLockerType(Context context, int type) {
        LockerManager.setType(context, type);
    }



}
