package org.welberia.back.surprise.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class SurpriseAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{SharedPref.class, SurpriseAdManager.class, SurprisePrefs.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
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
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private SurpriseAdManager manager() {
        SurpriseAdManager manager = SurpriseAdManager.getInstance(app);
        manager.listener = new SurpriseAdManager.SurpriseAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailed() { events.add("failed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdShown() { events.add("shown"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdDismissed() { events.add("dismissed"); }
        };
        return manager;
    }

    private void load(SurpriseAdManager manager, String strategy) {
        InterstitialHolder holder = manager.holder;
        holder.loader = new InterstitialLoader(holder.context,
                new InterstitialAdParameters.Builder().setAdStrategy(strategy, 5000).build(), "M-QuitSelf-S-0010");
        holder.loader.startLoad(new InterstitialHolder.KeepAndRelayCallback(holder));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backPressInterstitialIsDueAfterTheQuietPeriodAndIsShownFromTheHolder() {
        SurpriseAdManager manager = manager();
        // the first check starts the quiet period (120 h by default)
        assertFalse(manager.shouldShow());
        SurprisePrefHelper.setLong(app, "first_active_time", System.currentTimeMillis() - 121 * 3600000L);
        assertTrue(manager.shouldShow());

        load(manager, "ab1:back-" + System.nanoTime());
        assertNotNull(manager.holder.adWrapper);
        manager.holder.adWrapper.setInterstitialAdEventListener(new SurpriseAdManager.AdEventRelay(manager));
        manager.holder.adWrapper.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[loaded, shown, closed]", events.toString());
    }

    @Test
    public void aFailedLoadKeepsNoAdAndTellsTheListener() {
        AdNetworks.setNoFill("admob", true);
        SurpriseAdManager manager = manager();
        load(manager, "ab1:back-fail");
        assertEquals(null, manager.holder.adWrapper);
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void beforeTheQuietPeriodEndsOnlyAnInstallCountsUnderTheDefaultLimit() {
        SurpriseAdManager manager = manager();
        SurprisePrefHelper.setLong(app, "first_active_time", System.currentTimeMillis() - 3600000L);
        assertFalse(manager.shouldShow());
        SharedPref.setBooleanVal(app, "back_surprise_shared_prefs", "installed_app", true);
        assertTrue(manager.shouldShow());
    }
}
