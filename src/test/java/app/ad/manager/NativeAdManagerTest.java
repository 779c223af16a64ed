package app.ad.manager;

import android.app.Application;
import android.os.Looper;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ad.callback.NativeAdListener2;
import app.ad.prefs.AdTimePrefs;
import app.config.LockerAdProp;
import standin.AdNetworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {
    private Application app;
    private final List<NativeAd> loaded = new ArrayList<>();
    private final NativeAdListener2 listener = new NativeAdListener2() {
        @Override
        public void onNativeAdLoaded(NativeAd ad) {
            loaded.add(ad);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: no manager yet
        java.lang.reflect.Field instance = NativeAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPref.install(app);
        // the preference store outlives a test: no request made yet
        AdTimePrefs.setLong(app, "key_ad_charging_request_time", 0L);
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        File file = new File(app.getFilesDir(), "locker_ads.prop");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // stark drops an ad already shown once in this JVM: each test has its own placement
            out.write(("charginglocker.ad.strategy.charginglocker=ab:lk-" + System.nanoTime()
                    + "\ncharginglocker.ad.interval.sec.charginglocker=600\ncharginglocker.ad.bestwaitting.sec.charginglocker=0\n").getBytes("utf-8"));
        }
        try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath() + ".ts")) {
            out.write("99".getBytes("utf-8"));
        }
        LockerAdProp.reset(app);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    /** Runs the main looper while the ad networks answer, until an ad came or five seconds passed. */
    private void settle() {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignore) {
            }
        } while (loaded.isEmpty() && System.currentTimeMillis() < end);
    }

    @Test
    public void theChargingLockerAdLoadsAndIsHandedOutAgainUntilUsed() {
        NativeAdManager manager = NativeAdManager.getInstance(app);

        manager.requestAd(listener);
        settle();
        manager.requestAd(listener);

        assertEquals(2, loaded.size());
        assertTrue(loaded.get(0) == loaded.get(1));
    }

    @Test
    public void aNewRequestWithinTheIntervalLoadsNothing() {
        NativeAdManager manager = NativeAdManager.getInstance(app);
        manager.requestAd(listener);
        settle();
        NativeAdLoader first = manager.loader;
        manager.nativeAd.destroy();

        manager.requestAd(listener);

        assertEquals(1, loaded.size());
        assertTrue(manager.loader == first);
    }
}
