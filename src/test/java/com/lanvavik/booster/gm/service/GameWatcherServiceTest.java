package com.lanvavik.booster.gm.service;

import static com.lanvavik.booster.gm.GmTesting.await;
import static com.lanvavik.booster.gm.GmTesting.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.android.commonlib.util.BackgroundThread;
import com.lanvavik.booster.gm.GmTesting;
import com.lanvavik.booster.gm.db.GameDatabase;
import com.lanvavik.booster.gm.db.entity.GameInfo;
import com.lanvavik.booster.gm.prefs.GmPrefs;
import com.lib.notification.NotificationHelper;
import com.lib.notification.nc.NotificationCleanActivity;
import com.lib.notification.service.GameNLHandlerService;
import com.lib.notification.utils.NotificationUtils;
import com.sellelia.aar.applock.service.AppLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameWatcherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private GameNLHandlerService listener;

    @Before
    public void setUp() throws Exception {
        GmTesting.freshProcess();
        installApp("com.example.racer", "Racer", true);
        installApp("com.example.chat", "Chat", false);
        GameInfo racer = new GameInfo();
        racer.packageName = "com.example.racer";
        racer.appName = "Racer";
        racer.state = 1;
        racer.category = "1";
        GameDatabase.getInstance(app).saveGame(racer);
        // the user turned notification blocking on in the launchpad
        GmPrefs.putInt(app, "key_game_block_notification", 1);
        // past the services the app's start brought up
        shadowOf(app).clearStartedServices();
        ServiceController<GameWatcherService> watcher = Robolectric.buildService(GameWatcherService.class);
        watcher.create().startCommand(0, 1);
        assertEquals(AppLockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        listener = Robolectric.buildService(GameNLHandlerService.class).create().get();
    }

    /**
     * The user brings the app to the front; the monitor polls usage events once a second and the
     * watcher handles the change on its background thread.
     */
    private void bringToFront(String pkg) throws InterruptedException {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        CountDownLatch handled = new CountDownLatch(1);
        new Handler(BackgroundThread.getLooper()).post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    private void post(String pkg, String title) {
        Notification n = new Notification.Builder(app, "chat").setContentTitle(title).build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 1000, 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    @Test
    public void holdsBackOtherNotificationsDuringAGameAndSumsThemUpAfter() throws Exception {
        bringToFront("com.example.racer");
        assertTrue(NotificationHelper.isGameBlocking(app));
        post("com.example.chat", "hello");
        assertEquals("com.example.chat", NotificationUtils.getBlockedPackages().get(0));

        bringToFront("com.example.chat");
        await(() -> shadowOf(notifications).getNotification(9002) != null);
        assertFalse(NotificationHelper.isGameBlocking(app));
        PendingIntent open = shadowOf(notifications).getNotification(9002).contentIntent;
        assertTrue(shadowOf(open).isActivityIntent());
        assertTrue(shadowOf(open).isImmutable());
        assertEquals(NotificationCleanActivity.class.getName(),
                shadowOf(open).getSavedIntent().getComponent().getClassName());
        assertEquals(201, shadowOf(open).getSavedIntent().getIntExtra("extra_from", 0));

        // after the game nothing is held back any more
        post("com.example.chat", "again");
        assertEquals(1, NotificationUtils.getBlockedCount(app));
    }

    @Test
    public void aSystemWindowOverTheGameDoesNotEndIt() throws Exception {
        bringToFront("com.example.racer");
        post("com.example.chat", "hello");
        bringToFront("com.android.systemui");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(NotificationHelper.isGameBlocking(app));
        assertEquals(1, NotificationUtils.getBlockedCount(app));
        assertNull(shadowOf(notifications).getNotification(9002));
    }
}
