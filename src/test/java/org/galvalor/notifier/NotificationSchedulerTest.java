package org.galvalor.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.time.Duration;

import org.bridevo.sharedpref.SharedPref;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.FreshProcess;
import org.lormetor.notify.clean.NotifyBoostCardActivity;
import org.lormetor.notify.clean.NotifyCleanMiddleActivity;
import org.lormetor.notify.clean.ads.NotifyCleanAdsProp;
import org.lormetor.notify.clean.utils.BoostProtectUtils;
import org.robolectric.RobolectricTestRunner;
import org.welberia.appexit.monitor.AppExitMonitor;
import org.welberia.appexit.prefs.AppExitPrefs;
import org.welberia.guide.UsageGuideHelper;
import org.welberia.guide.UsageGuideTempActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {
    private Application app;
    private NotificationScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
        scheduler = NotificationScheduler.getInstance(app);
    }

    private Intent screenOn() {
        scheduler.screenReceiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fullMemoryAlternatesTheBoostAdAndTheCleaner() throws Exception {
        FreshProcess.prop("notify_clean_ads.prop", "boost_notification_threshhold=0\ninterval_seconds=0\n");
        FreshProcess.prop("notify_boost_ads.prop", "enable=1\nstark.ad.source.strategy=ab:boost-" + System.nanoTime() + "\n");
        scheduler.boostCleanEnabled = true;

        Intent first = screenOn();
        assertEquals(NotifyBoostCardActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(1, first.getIntExtra("extra_from", 0));
        Intent second = screenOn();
        assertEquals(NotifyCleanMiddleActivity.class.getName(), second.getComponent().getClassName());
        assertTrue(second.hasExtra("is_request_interstitial"));
        assertEquals(NotifyBoostCardActivity.class.getName(), screenOn().getComponent().getClassName());
        assertEquals(3, app.getSharedPreferences("notify_clean_shared_prefs", 0)
                .getInt("sp_key_show_notify_boost_clean_count", 0));
    }

    @Test
    public void belowTheThresholdOrRightAfterABoostNothingOpensAndWithoutAdsTheCleanerDoes() throws Exception {
        FreshProcess.prop("notify_clean_ads.prop", "boost_notification_threshhold=1.1\n");
        scheduler.boostCleanEnabled = true;
        assertNull(screenOn());

        // just boosted: nothing to free yet
        FreshProcess.prop("notify_clean_ads.prop", "boost_notification_threshhold=0\n");
        NotifyCleanAdsProp.resetInstance(app);
        BoostProtectUtils.saveBoostTime(app);
        assertNull(screenOn());
        app.getSharedPreferences("notify_clean_shared_prefs", 0).edit().clear().commit();

        // ads off: the cleaner opens straight away, the alternation count stays
        FreshProcess.prop("notify_clean_ads.prop", "boost_notification_threshhold=0\nnotify.clean.style.flow.enable=0\n");
        NotifyCleanAdsProp.resetInstance(app);
        assertEquals("org.lormetor.notify.clean.NotificationActivity", screenOn().getComponent().getClassName());
        assertEquals(0, app.getSharedPreferences("notify_clean_shared_prefs", 0)
                .getInt("sp_key_show_notify_boost_clean_count", 0));
    }

    @Test
    public void withoutUsageAccessTheGuideIsPostedOnceADay() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        FreshProcess.prop("app_exit.prop", "usage_notify_guide_enable=1\n");
        for (Class<?> c : new Class<?>[]{AppExitMonitor.class, UsageGuideHelper.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        scheduler.appExitEnabled = true;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        screenOn();
        assertNull(shadowOf(nm).getNotification(11001));
        assertTrue(AppExitPrefs.getLong(app, "ap_key_last_show_usage_guide_time") > 0);

        // a day later
        AppExitPrefs.setLong(app, "ap_key_last_show_usage_guide_time", System.currentTimeMillis() - 25 * 3600 * 1000L);
        screenOn();
        Notification guide = shadowOf(nm).getNotification(11001);
        assertEquals(UsageGuideTempActivity.class.getName(),
                shadowOf(guide.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, AppExitPrefs.getInt(app, "ap_key_show_usage_guide_count"));
        screenOn();
        assertEquals(1, AppExitPrefs.getInt(app, "ap_key_show_usage_guide_count"));
    }

    @Test
    public void theReloadersRereadTheirProps() throws Exception {
        FreshProcess.prop("notify_ads.prop", "notify.force.enable=1\n");
        new NotifyRunnable(scheduler, app).run();
        assertTrue(SharedPref.getBoolean(app, "n_a_s_f", "n_d_e", false));

        assertTrue(NotifyCleanAdsProp.getInstance(app).isEnabled());
        FreshProcess.prop("notify_clean_ads.prop", "enable=0\n");
        new BoostRunnable(scheduler, app).run();
        assertFalse(NotifyCleanAdsProp.getInstance(app).isEnabled());
    }
}
