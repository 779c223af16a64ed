package com.bellanor.cleaner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.bridevo.sharedpref.SharedPref;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.FreshProcess;
import org.lormetor.notify.NotifyPrefs;
import org.robolectric.RobolectricTestRunner;

/**
 * NT-1 from the app's start: the monitor process's screen receiver posts the notify ad, and the
 * start's notify callback counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifierStartTest {

    /** The next test's process starts without this one's preference store. */
    @After
    public void endProcess() throws Exception {
        for (String name : new String[]{"crossProcessPref", "localPref"}) {
            Field f = SharedPref.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void theMonitorProcessPostsTheNotifyAdOnScreenOn() throws Exception {
        Application main = FreshProcess.start();
        String placement = "start-" + System.nanoTime();
        FreshProcess.prop("notify_ads.prop", "enable=1\nnotify.ads.strategy=ab:" + placement + "\n");
        NotifyPrefs.setLong(main, "notify_time", 1L);
        Application monitor = ProcessStarter.start(main.getPackageName() + ".monitor");

        monitor.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Notification ad = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(120);
        assertNotNull(ad);
        assertEquals(placement, ad.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, main.getSharedPreferences("statistics", Context.MODE_MULTI_PROCESS).getInt("10147", 0));
    }
}
