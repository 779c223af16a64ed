package com.taldario.battery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taldario.locker.LockerManager;
import com.taldario.locker.sdk.R;

import app.card.BoosterCard;
import app.event.BusEvent;

@RunWith(RobolectricTestRunner.class)
public class ChargingBoosterScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();

    public static final class Events {
        final List<BusEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(BusEvent event) {
            received.add(event);
        }
    }

    @Before
    public void aGameRunsWhileTheLockerIsShown() throws Exception {
        LockerProcess.newProcess(app);
        LockerManager.setBatteryEnabled(app, true);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                game.packageName, 4321, new String[] {game.packageName});
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    private BusEvent awaitBoostCard() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (BusEvent event : events.received) {
                if (event.code == 383) {
                    return event;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void scanOfTheRunningAppsPostsTheBoostCard() throws Exception {
        ChargingManager manager = ChargingManager.getInstance(app);
        manager.adjustScreenCount(true);
        manager.state.scheduleUpdate(16);
        BusEvent event = awaitBoostCard();
        BoosterCard card = (BoosterCard) event.data;
        assertEquals(1, card.count);
        assertEquals(app.getString(R.string.locker_card_booster2_title), card.title);
        assertEquals(16, card.info.type);
    }

    @Test
    public void noCardWithoutAShownLocker() throws Exception {
        ChargingManager.getInstance(app).state.scheduleUpdate(16);
        assertEquals(null, awaitBoostCardBriefly());
    }

    private BusEvent awaitBoostCardBriefly() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        for (BusEvent event : events.received) {
            if (event.code == 383) {
                return event;
            }
        }
        return null;
    }
}
