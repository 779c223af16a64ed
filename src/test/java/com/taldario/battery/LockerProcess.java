package com.taldario.battery;


import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.bridevo.sharedpref.SharedPref;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.coexist.CoexistManager;
import com.taldario.guide.GuideManager;
import com.taldario.guide.NotificationGuide;
import com.taldario.locker.LockerManager;
import com.taldario.notification.receiver.PhoneCallListener;

import app.ad.manager.NativeAdManager;
import app.ad.manager.NativeAdPreloader;
import app.config.LockerAdProp;
import app.config.LockerParamProp;
import app.guide.GuideCardManager;
import battery.monitor.BatteryMonitor;
import app.guide.TimelineCards;
import config.remote.CardRemoteConfig;
import config.remote.LockerRemoteConfig;

/**
 * The locker as a fresh process starts it: its singletons gone, a bus of its own.
 */
public final class LockerProcess {

    public static void newProcess(Context context) throws Exception {
        for (Class<?> c : new Class<?>[] {SharedPref.class, BatterySettings.class, ChargingManager.class, LockerManager.class,
                CoexistManager.class, GuideManager.class, LockerActivity.class, NotificationGuide.class, PhoneCallListener.class,
                LockerParamProp.class, LockerRemoteConfig.class, CardRemoteConfig.class, GuideCardManager.class,
                BatteryMonitor.class, LockerAdProp.class, NativeAdPreloader.class, NativeAdManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        LockerActivity.isShowing = false;
        SharedPref.install(context);
        ChargingManager.setLastCheckMillis(0);
        TimelineCards.reset();
        // a bus of its own: no sticky events, no screens of a process before
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // what the app's own start already started is not the locker's doing
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        while (app.getNextStoppedService() != null || app.getNextStartedActivity() != null) {
        }
    }
}
