package com.bellanor.cleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import battery.monitor.BatteryMonitor;

import com.libscene.userscene.UserSceneManager;
import com.libscene.userscene.services.SceneService;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.sellelia.aar.applock.AppLockBinder;
import com.taldario.locker.LockerManager;
import com.sellelia.aar.applock.AppLockCore;
import com.turbo.global.utils.SharedPrefUtils;

import org.galvalor.sdk.batterylocker.config.LockerConfig;
import org.galvalor.splash.sdk.stark.SplashService;
import org.guru.GuruManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.IdentityUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welberia.splash.sdk.SplashCallbacks;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * APP-2: the start in the monitor process, with BoosterApplication created as Android does in a
 * process named "com.bellanor.cleaner.monitor".
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorProcessTest {
    private final Application main = RuntimeEnvironment.getApplication();

    /** The monitor process ends: the battery watcher its locker started goes with it. */
    @After
    public void endMonitor() throws Exception {
        for (String name : new String[]{"instance", "appContext"}) {
            Field field = BatteryMonitor.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private Application startMonitor() throws Exception {
        return ProcessStarter.start(main.getPackageName() + ".monitor");
    }

    @Test
    public void monitorProcessSetsUpGuruLockerAppLockScenesAndSplash() throws Exception {
        LockerManager.config = null;
        IdentityUtils.setClientId(main, "old-client");
        Application monitor = startMonitor();

        // client id migration: the old id is cleared once and Guru starts over under the new one
        assertEquals("", IdentityUtils.getClientId(monitor, ""));
        assertEquals(1, SharedPrefUtils.getInt(monitor, "sp_key_use_new_client_id", 0));
        assertNotNull(GuruManager.getInstance().operator);
        assertEquals("", GuruManager.prefs(monitor).getString("p_client_id", null));
        assertTrue(GuruManager.prefs(monitor).getLong("started", 0) > 0);

        // the smart locker started here
        assertNotNull(LockerManager.config);
        // and, through the plugin host, the locker library (its new-user window is marked)
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.getSharedPreferences("ui_shared_pref", 0).getLong("SP_FIRST_IN_APP_TIME", 0) > 0);

        // battery locker: its settings open the app's settings screen
        LockerConfig.instance.settingsCallback.onOpenSettings();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // app lock: the host's core builder with the default store and policy, the binder's service
        assertTrue(AppLockCore.get(monitor).getLockStore() instanceof AppLockCore.DefaultLockStore);
        assertNotNull(AppLockBinder.getService());

        // scenes and splash services started; a scene goes to the event log
        assertEquals(SceneService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(SplashService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        Bundle extra = new Bundle();
        extra.putLong("time", 1L);
        UserSceneManager.getInstance().callback.onScene("screen_on", extra);
        UserSceneManager.getInstance().callback.onRefresh();
        String log = new String(Files.readAllBytes(new File(monitor.getFilesDir(), "bodensee.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("\"name\":\"screen_on\""));

        // the end of the splash screen opens the boost screen
        SplashCallbacks.callback.onFinish();
        Intent boost = shadowOf(main).getNextStartedActivity();
        assertEquals(BoostMainActivity.class.getName(), boost.getComponent().getClassName());
        assertTrue((boost.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clientIdIsMigratedOnlyOnce() throws Exception {
        IdentityUtils.setClientId(main, "old-client");
        startMonitor();
        IdentityUtils.setClientId(main, "new-client");
        startMonitor();
        assertEquals("new-client", IdentityUtils.getClientId(main, ""));
    }
}
