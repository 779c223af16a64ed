package com.taldario.loadingpage.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sword.taskmanager.processclear.RunningProcessCheckerTest;
import com.taldario.locker.sdk.R;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;

import app.ad.manager.InterstitialAdPreloader;
import app.ad.manager.InterstitialLockerAds;
import app.ad.manager.NativeAdManager2;
import app.config.LoadingAnimInterstitialProp;
import app.config.LoadingBoosterAdProp;
import app.config.LoadingResultInterstitialProp;
import app.config.LockerParamProp;
import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import standin.AdNetworks;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import storage.charge.ChargePrefsBase;

@RunWith(RobolectricTestRunner.class)
public class LoadingBoosterResultActivityTest {

    /** A fresh process: no singletons yet, and the app's start serves the shared preferences. */
    @Before
    public void freshProcess() throws Exception {
        Object[][] statics = {{SharedPref.class, "crossProcessPref"}, {SharedPref.class, "localPref"},
                {NativeAdManager2.class, "instance"}, {InterstitialLockerAds.class, "instance"},
                {InterstitialAdPreloader.class, "instance"}, {LockerParamProp.class, "instance"},
                {LoadingBoosterAdProp.class, "instance"}, {LoadingAnimInterstitialProp.class, "instance"},
                {LoadingResultInterstitialProp.class, "instance"}};
        for (Object[] field : statics) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        SharedPref.install(RuntimeEnvironment.getApplication());
    }

    private static ShadowActivityManager activityManager() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    private static LoadingBoosterResultActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingBoosterResultActivity.class)
                .putExtra("fromSource", "notification");
        return Robolectric.buildActivity(LoadingBoosterResultActivity.class, intent).setup().get();
    }

    /** Lets the scan thread finish and its callback run on the main thread. */
    private static void settleScan(String killed) throws InterruptedException {
        for (int i = 0; i < 100 && !killed.equals(activityManager().getBackgroundPackage()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void boostKillsBackgroundAppsThenShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChargePrefsBase.putLong(app, "locker_boost_success_time", -1);
        RunningProcessCheckerTest.install("com.example.game", false);
        RunningProcessCheckerTest.runProcesses("com.example.game");

        LoadingBoosterResultActivity activity = open();
        settleScan("com.example.game");
        assertEquals("com.example.game", activityManager().getBackgroundPackage());
        assertTrue(ChargePrefsBase.getLong(app, "locker_boost_success_time", -1) > 0);

        // the 5 s boost animation, then the 0.8 s result animation; no ad loaded: the OK button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ok_button).getVisibility());
        activity.findViewById(R.id.ok_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoadedNativeAdTakesTheOkButtonsPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        // the page's ad source, as a newer prop in the files dir sets it
        try (FileWriter prop = new FileWriter(app.getFileStreamPath("locker_loading_booster.prop"))) {
            prop.write("loading.booster.ad.strategy=ab:booster-native\n");
        }
        RunningProcessCheckerTest.runProcesses();

        LoadingBoosterResultActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        SdkInitializer.config = null;
        assertEquals(View.GONE, activity.findViewById(R.id.ok_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_close).getVisibility());
        assertEquals("booster-native", ((TextView) activity.findViewById(R.id.ad_title)).getText().toString());
        assertEquals(1, AdNetworks.impressions("booster-native"));
    }

    @Test
    public void aBoostWithinTheCooldownKillsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChargePrefsBase.putLong(app, "locker_boost_success_time", System.currentTimeMillis() - 10_000);
        RunningProcessCheckerTest.install("com.example.chat", false);
        RunningProcessCheckerTest.runProcesses("com.example.chat");

        open();
        settleScan("com.example.chat");
        assertNotEquals("com.example.chat", activityManager().getBackgroundPackage());
    }
}
