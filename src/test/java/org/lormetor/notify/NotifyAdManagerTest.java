package org.lormetor.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.notifier.ModuleHub;
import org.galvalor.notifier.NotificationScheduler;
import org.galvalor.stark.nativeads.NativeAd;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class NotifyAdManagerTest {
    private Application app;
    private final List<String> events = new ArrayList<>();
    private String placement;

    @Before
    public void setUp() throws Exception {
        app = FreshProcess.start();
        placement = "notify-" + System.nanoTime();
        FreshProcess.prop("notify_ads.prop", "enable=1\nnotify.ads.strategy=ab:" + placement + "\n");
        // the app's start: the notify flag, its stat callback, the screen receiver
        NotificationScheduler scheduler = NotificationScheduler.getInstance(app);
        scheduler.notifyEnabled = true;
        ModuleHub.getInstance().notifyCallback = new NotifyController.Callback() {
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onAdClick() { events.add("adClick"); }
            public void onAdLoaded(NativeAd ad) { events.add("loaded"); }
            public void onAdFailed() { events.add("failed"); }
        };
        app.registerReceiver(scheduler.screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void screenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void screenOnPostsTheAdForAnHourAndItsTapOpensTheAdDialog() {
        NotifyPrefs.setLong(app, "notify_time", 1L);
        screenOn();

        Notification notification = notifications().getNotification(120);
        assertNotNull(notification);
        assertEquals(placement, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("notify", notification.getChannelId());
        assertEquals(List.of("show"), events);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        FbDialogActivity dialog = Robolectric.buildActivity(FbDialogActivity.class, tap).setup().get();
        assertEquals(placement, ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
        dialog.findViewById(R.id.button_close).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(List.of("show", "click", "close"), events);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertNull(notifications().getNotification(120));
    }

    @Test
    public void aFailedLoadWithinTheHourStillRemovesTheShownAdOnTime() {
        NotifyPrefs.setLong(app, "notify_time", 1L);
        screenOn();
        assertNotNull(notifications().getNotification(120));

        AdNetworks.setNoFill("admob", true);
        NotifyPrefs.setLong(app, "notify_time", 1L);
        screenOn();
        assertFalse(NotifyAdManager.getInstance(app).mLoading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertNull(notifications().getNotification(120));
    }

    @Test
    public void theFirstScreenOnOnlyDatesTheFirstAdTenToTwentyMinutesAhead() {
        screenOn();
        long sinceLast = System.currentTimeMillis() - NotifyPrefs.getLong(app, "notify_time");
        // 10 to 19 minutes short of the hour, plus the 3 s screenOn idles after the dating
        assertTrue(sinceLast >= 40 * 60 * 1000L && sinceLast <= 50 * 60 * 1000L + 3000L);
        // still within the hour: the next screen-on loads nothing either
        screenOn();
        assertNull(notifications().getNotification(120));
        assertFalse(NotifyAdManager.getInstance(app).mLoading);
    }

    @Test
    public void aFailedLoadPostsNothingAndLetsTheNextScreenOnTryAgain() {
        AdNetworks.setNoFill("admob", true);
        NotifyPrefs.setLong(app, "notify_time", 1L);
        screenOn();
        assertNull(notifications().getNotification(120));
        assertFalse(NotifyAdManager.getInstance(app).mLoading);
        // an older notification's tap: no ad to show, the dialog closes
        FbDialogActivity dialog = Robolectric.buildActivity(FbDialogActivity.class,
                new Intent(app, FbDialogActivity.class)).setup().get();
        assertTrue(dialog.isFinishing());
        assertEquals(List.of("click"), events);

        AdNetworks.setNoFill("admob", false);
        NotifyPrefs.setLong(app, "notify_time", 1L);
        screenOn();
        assertNotNull(notifications().getNotification(120));
    }
}
