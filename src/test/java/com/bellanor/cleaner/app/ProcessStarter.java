package com.bellanor.cleaner.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;

import com.lanvavik.libzurich.ZurichManager;
import com.lanvavik.tools.booster.call.monitor.CallStateMonitor;
import com.libscene.userscene.UserSceneManager;
import com.plugin.host.HummingBird;
import com.truboc.cleaner.crashcollector.CrashHandler;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.notifier.ModuleHub;
import org.galvalor.notifier.NotificationScheduler;
import org.galvalor.sdk.batterylocker.presenter.LockerPresenter;
import org.galvalor.sdk.core.SaturnSdk;
import org.galvalor.stark.fbhelper.StarkFbHelper;
import org.guru.GuruManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.welmero.bodensee.BodenseeClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Starts BoosterApplication as Android does in a new process: the start's singletons are empty,
 * the application is instantiated, attached to the package's context, then created under the
 * given process name.
 */
public final class ProcessStarter {

    public static Application start(String processName) throws Exception {
        for (Class<?> c : new Class<?>[]{CrashHandler.class, BodenseeClient.class, CallStateMonitor.class,
                ZurichManager.class, GuruManager.class, SaturnSdk.class, LockerPresenter.class,
                UserSceneManager.class, NotificationScheduler.class, ModuleHub.class, StarkFbHelper.class,
                HummingBird.class, SharedPref.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Constructor<HummingBird> pluginHost = HummingBird.class.getDeclaredConstructor();
        pluginHost.setAccessible(true);
        Field holder = Class.forName(HummingBird.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, pluginHost.newInstance());
        Application main = RuntimeEnvironment.getApplication();
        // what the process Robolectric started recorded is not this process's
        shadowOf(main).clearStartedServices();
        shadowOf(main).clearNextStartedActivities();
        ShadowApplication.setProcessName(processName);
        Application app = Instrumentation.newApplication(BoosterApplication.class, main.getBaseContext());
        app.onCreate();
        return app;
    }
}
