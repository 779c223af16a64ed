package org.lormetor.notify;

import android.app.Application;
import android.content.Context;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.notifier.ModuleHub;
import org.galvalor.notifier.NotificationScheduler;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.galvalor.strategy.SourceStrategyProp;
import org.lormetor.notify.clean.CleanConfigHolder;
import org.lormetor.notify.clean.ads.BoostAdLoader;
import org.lormetor.notify.clean.ads.BoostAdsProp;
import org.lormetor.notify.clean.ads.CleanAdLoader;
import org.lormetor.notify.clean.ads.FamilyRecommendAdLoader;
import org.lormetor.notify.clean.ads.CleanInterstitialAdLoader;
import org.lormetor.notify.clean.ads.NotifyCleanAdsProp;
import org.lormetor.notify.clean.ads.NotifyCleanPresenter;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

/**
 * The notifier's and cleaner's singletons as a fresh process has them, the ad SDK on, and newer
 * props in the files dir as the app's file updates write them.
 */
public final class FreshProcess {

    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{SharedPref.class, NotificationScheduler.class, ModuleHub.class,
                NotifyAdManager.class, NotifyConfig.class, SourceStrategyProp.class, CleanConfigHolder.class,
                NotifyCleanAdsProp.class, BoostAdsProp.class, BoostAdLoader.class, CleanAdLoader.class,
                CleanInterstitialAdLoader.class, FamilyRecommendAdLoader.class, NotifyCleanPresenter.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        SharedPref.install(app);
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        return app;
    }

    public static void prop(String file, String lines) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write(lines.getBytes("UTF-8"));
        }
    }
}
