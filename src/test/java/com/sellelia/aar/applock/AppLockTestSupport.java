package com.sellelia.aar.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sellelia.aar.applock.ads.InterstitialAdConfig;
import com.sellelia.aar.applock.ads.InterstitialAdManager;
import com.sellelia.aar.applock.ads.NativeAdManager;
import com.sellelia.aar.applock.config.AppLockConfig;
import com.sellelia.aar.applock.prefs.AppPrefs;
import com.sellelia.aar.applock.prefs.LockStore;
import com.sellelia.aar.applock.utils.ForegroundAppMonitor;
import com.sellelia.aar.applock.utils.PermissionHelper;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.strategy.SourceStrategyProp;
import org.robolectric.RuntimeEnvironment;

/**
 * The app lock's process state made fresh for each test, the trial's time set by the test itself,
 * and usage events for the front app.
 */
public final class AppLockTestSupport {
    public static final String LOCKED_APP = "com.example.chat";
    public final Application context = RuntimeEnvironment.getApplication();

    public AppLockTestSupport() throws Exception {
        for (Object[] field : new Object[][]{{AppLockCore.class, "instance"}, {AppLockConfig.class, "instance"},
                {ForegroundAppMonitor.class, "instance"}, {AppLockRegistry.class, "monitor"},
                {AppLockBinder.class, "binder"}, {AppLockBinder.class, "service"}, {LockStore.class, "lockedApps"},
                {NativeAdManager.class, "sInstance"}, {InterstitialAdManager.class, "sInstance"},
                {InterstitialAdConfig.class, "sInstance"}, {SourceStrategyProp.class, "instance"},
                {PermissionHelper.class, "listener"}, {InterstitialAdCache.class, "instance"},
                {SharedPref.class, "crossProcessPref"}, {SharedPref.class, "localPref"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        LockStore.clearTempUnlocked();
        // the app's start serves the cross-process preferences
        SharedPref.install(context);
        Field activities = AppLockManager.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((Collection<?>) activities.get(AppLockManager.getInstance())).clear();
    }

    /**
     * The trial's time, as the test's own call: saved now, with 20 s to run.
     */
    public void startTrial() {
        AppPrefs.putString(context, "key_time", System.currentTimeMillis() + ",20000");
    }

    public void setPassword(String password, String answer) {
        AppPrefs.putString(context, "key_password", password);
        AppPrefs.putString(context, "key_security_answer", answer);
    }

    /**
     * The app comes to the front, and the monitor's next look (a second later) sees it.
     */
    public void bringToFront(String packageName) {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStats).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    public Intent nextStartedActivity() {
        return shadowOf(context).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
