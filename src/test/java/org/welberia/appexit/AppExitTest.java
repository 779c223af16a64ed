package org.welberia.appexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.nativeads.CustomEventType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.welberia.ads.AdEventReporter;
import org.welberia.appexit.core.AppExit;
import org.welberia.appexit.core.AppExitManager;
import org.welberia.appexit.monitor.AppExitMonitor;
import org.welberia.appexit.monitor.AppLoggingService;
import org.welberia.appexit.prefs.AppExitPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppExitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // the services the app's own start brought up are not this module's
        shadowOf(app).clearStartedServices();
        for (Class<?> c : new Class<?>[]{SharedPref.class, AppExitMonitor.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        SharedPref.install(app);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void switchStartsTheMonitorOnceDueAndStopsIt() {
        // first start: the quiet period (120 h by default) begins, the monitor waits
        AppExit.init(app);
        assertTrue(AppExitManager.isEnabled(app));
        assertNull(shadowOf(app).getNextStartedService());

        AppExitPrefs.setLong(app, "first_active_time", System.currentTimeMillis() - 121 * 3600000L);
        AppExitManager.setEnabled(app, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AppLoggingService.class.getName(), started.getComponent().getClassName());

        AppExitManager.setEnabled(app, false);
        assertFalse(AppExitManager.isEnabled(app));
        assertEquals(AppLoggingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutUsageAccessTheMonitorDoesNotStart() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppExitPrefs.setLong(app, "first_active_time", System.currentTimeMillis() - 121 * 3600000L);
        AppExitManager.setEnabled(app, true);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void monitorKeepsTheAppTheUserLeft() {
        Robolectric.buildService(AppLoggingService.class).create().startCommand(0, 1);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.game")
                .setTimeStamp(now).setEventType(UsageEvents.Event.MOVE_TO_BACKGROUND).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("com.game", SharedPref.getString(app, "app_exit_shared_prefs", "last_exit_package", null));
    }

    @Test
    public void adClicksReachTheStatCallbackOffsetBy50008() {
        final List<Integer> events = new ArrayList<>();
        AppExit.setStatCallback((context, value) -> events.add(value));
        AdEventReporter.reportNativeClick(app, CustomEventType.ADMOB_NATIVE, 1, 3, 0, 0, 0);
        AdEventReporter.reportNativeClick(app, CustomEventType.MY_TARGET_NATIVE, 1, 3, 0, 0, 0);
        assertEquals("[50011]", events.toString());
        AppExit.setStatCallback(null);
    }
}
