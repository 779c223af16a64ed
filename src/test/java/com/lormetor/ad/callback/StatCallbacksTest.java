package com.lormetor.ad.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import com.renrenor.launcher.stats.EventStatistics;

import org.galvalor.notifier.ModuleHub;
import org.galvalor.notifier.NotificationScheduler;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.FreshProcess;
import org.lormetor.notify.NotifyPrefs;
import org.robolectric.RobolectricTestRunner;
import org.welberia.ads.AdEventReporter;
import org.welberia.appexit.core.AppExitManager;
import org.welmero.NeptuneConfig;
import org.welmero.RemoteConfigUtils;
import org.welmero.bean.NeptuneBean;
import org.welmero.extention.PlanetNeptune;

@RunWith(RobolectricTestRunner.class)
public class StatCallbacksTest {
    private Application app;
    /** The stand-in counts in this JVM: counts before the test. */
    private final int[] before = new int[60000];

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
        for (int id : new int[]{53001, 15, 50011}) {
            before[id - 1] = EventStatistics.count(id);
        }
    }

    private int count(int eventId) {
        return EventStatistics.count(eventId) - before[eventId - 1];
    }

    @Test
    public void theNotifierAndTheModulesReportThroughTheirCallbacks() throws Exception {
        String id = String.valueOf(System.nanoTime());
        FreshProcess.prop("notify_ads.prop", "enable=1\nnotify.ads.strategy=ab:stat-" + id + "\n");
        FreshProcess.prop("notify_clean_ads.prop", "boost_notification_threshhold=0\ninterval_seconds=0\n");
        NotifyPrefs.setLong(app, "notify_time", 1L);
        ModuleHub hub = ModuleHub.getInstance();
        hub.notifyCallback = new NotifyActionCallback(app);
        hub.cleanMonitor = new NotifyCleanCallback();
        NotificationScheduler scheduler = NotificationScheduler.getInstance(app);
        scheduler.notifyEnabled = true;
        scheduler.boostCleanEnabled = true;

        for (int i = 0; i < 2; i++) {
            scheduler.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(1, count(53001));
        // the cleaner's monitor is handed in after the first screen-on's clean
        assertEquals(1, count(15));

        AppExitManager.setListener(new AppExitCallback());
        AdEventReporter.reportNativeClick(app, CustomEventType.ADMOB_NATIVE, 0, 3, 0, 0, 0);
        AppExitManager.setListener(null);
        assertEquals(1, count(50011));
    }

    @Test
    public void inTheOneTapRegionTheCheckerStopsTheAdLoads() throws Exception {
        PlanetNeptune.init(app, new NeptuneConfig("test-app", new NeptuneBean()));
        SdkInitializer.config.settings.validator = new AdConfigChecker(app);
        RemoteConfigUtils.update(app, "Trade_Sk", Collections.singletonMap("B_CCS", "cn"));
        FreshProcess.prop("notify_ads.prop", "enable=1\nnotify.ads.strategy=ab:region-" + System.nanoTime() + "\n");
        NotifyPrefs.setLong(app, "notify_time", 1L);
        NotificationScheduler.getInstance(app).notifyEnabled = true;
        NotificationScheduler.getInstance(app).screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(120));

        RemoteConfigUtils.update(app, "Trade_Sk", Collections.singletonMap("B_CCS", "us"));
        assertTrue(SdkInitializer.config.settings.validator.isSatisfied());
    }
}
