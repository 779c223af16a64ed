package com.lanvavik.booster.gm;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lanvavik.booster.gm.appselect.manager.AppSelectManager;
import com.lanvavik.booster.gm.db.GameDatabase;
import com.lanvavik.booster.gm.launchpad.data.LaunchpadCache;
import com.lib.notification.service.GameNLHandlerService;
import com.lib.notification.utils.NotificationUtils;
import com.sellelia.aar.applock.utils.ForegroundAppMonitor;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the game booster's tests share: a fresh process, installed apps, waiting for workers. */
public final class GmTesting {

    private GmTesting() {
    }

    /** A fresh process: the singletons the game booster keeps start empty. */
    public static void freshProcess() throws Exception {
        Class<?>[] owners = {GameDatabase.class, AppSelectManager.class, LaunchpadCache.class,
                ForegroundAppMonitor.class};
        for (Class<?> owner : owners) {
            Field f = owner.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        NotificationUtils.clearNotifications(RuntimeEnvironment.getApplication(), 0);
        GameNLHandlerService.stop(RuntimeEnvironment.getApplication());
    }

    /** Installs an app with a launcher screen (its class "<package>.Main"). */
    public static void installApp(String pkg, String label, boolean game) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.category = game ? ApplicationInfo.CATEGORY_GAME : ApplicationInfo.CATEGORY_UNDEFINED;
        shadowOf(pm).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper until the condition holds (worker threads run meanwhile), at most 5 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
