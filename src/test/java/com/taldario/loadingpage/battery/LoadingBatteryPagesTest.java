package com.taldario.loadingpage.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.lanvavik.booster.gm.GmTesting;
import com.sword.taskmanager.processclear.RunningProcessCheckerTest;
import com.taldario.locker.sdk.R;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.callback.AppUtils.AppInfo;
import app.ad.manager.InterstitialAdHelper;
import app.ad.manager.InterstitialAdManager;
import app.ad.manager.NativeAdCache;
import app.config.LoadingAnimInterstitialProp;
import app.config.LoadingBoosterAdProp;
import app.config.LoadingResultInterstitialProp;
import app.event.BusEvent;
import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class LoadingBatteryPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh process: no singletons yet, and the app's start serves the shared preferences. */
    @Before
    public void freshProcess() throws Exception {
        Object[][] statics = {{SharedPref.class, "crossProcessPref"}, {SharedPref.class, "localPref"},
                {NativeAdCache.class, "instance"}, {InterstitialAdManager.class, "instance"},
                {InterstitialAdHelper.class, "instance"}, {CardUtils.class, "instance"},
                {LoadingBoosterAdProp.class, "instance"}, {LoadingAnimInterstitialProp.class, "instance"},
                {LoadingResultInterstitialProp.class, "instance"}};
        for (Object[] field : statics) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        SharedPref.install(app);
        ScanResultHolder.getInstance().apps = null;
    }

    private LoadingBatteryScanActivity scan() {
        Intent intent = new Intent(app, LoadingBatteryScanActivity.class).putExtra("fromSource", "locker");
        return Robolectric.buildActivity(LoadingBatteryScanActivity.class, intent).setup().get();
    }

    /** Waits for the scan threads and their main-thread callbacks, until the result page opens. */
    private Intent awaitResultPage() throws Exception {
        Intent[] started = new Intent[1];
        GmTesting.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void scanFindsTheRunningAppsAndOpensTheResult() throws Exception {
        RunningProcessCheckerTest.install("com.example.chat", false);
        RunningProcessCheckerTest.runProcesses("com.example.chat");

        LoadingBatteryScanActivity activity = scan();
        Intent result = awaitResultPage();

        assertEquals(LoadingBatteryResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("locker", result.getStringExtra("fromSource"));
        assertEquals(1, ScanResultHolder.getInstance().apps.size());
        assertTrue(ScanResultHolder.getInstance().fromScan);
        assertTrue(activity.isFinishing());
        // the installed-apps list arriving later opens no second result page
        GmTesting.await(() -> activity.scanResults != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ScanResultHolder.getInstance().fromScan);
    }

    @Test
    public void withNothingRunningTheInstalledAppsAreShown() throws Exception {
        GmTesting.installApp("com.example.notes", "Notes", false);
        RunningProcessCheckerTest.runProcesses();

        scan();
        awaitResultPage();

        assertEquals("Notes", ScanResultHolder.getInstance().apps.get(0).label);
        assertFalse(ScanResultHolder.getInstance().fromScan);
    }

    @Test
    public void eventCode390ClosesTheScan() {
        RunningProcessCheckerTest.runProcesses();
        LoadingBatteryScanActivity activity = scan();

        EventBus.getDefault().post(new BusEvent(390));
        assertTrue(activity.isFinishing());
    }

    /** The surface's last frame tells the page (Robolectric's surfaces have no canvas to draw). */
    private static void finishSurface(LoadingBatteryResultActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GmTesting.await(() -> activity.batterySurface.renderState == 3);
        activity.batterySurface.finishListener.onFinished();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aNativeAdPreloadedByTheScanTakesTheOkButtonsPlace() throws Exception {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        // the page's ad source, as a newer prop in the files dir sets it
        try (FileWriter prop = new FileWriter(app.getFileStreamPath("locker_loading_booster.prop"))) {
            prop.write("loading.battery.ad.strategy=ab:battery-native\n");
        }
        RunningProcessCheckerTest.install("com.example.chat", false);
        RunningProcessCheckerTest.runProcesses("com.example.chat");

        scan();
        LoadingBatteryResultActivity activity = Robolectric.buildActivity(LoadingBatteryResultActivity.class,
                awaitResultPage()).setup().get();
        finishSurface(activity);
        SdkInitializer.config = null;

        assertEquals(View.GONE, activity.findViewById(R.id.ok_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_close).getVisibility());
        assertEquals(1, AdNetworks.impressions("battery-native"));
    }

    @Test
    public void theBackIconShowsThePreloadedExitInterstitialAfterThePageIsGone() throws Exception {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        try (FileWriter prop = new FileWriter(app.getFileStreamPath("locker_loading_result_Interstitial.prop"))) {
            prop.write("loading.battery.result.inters.ad.strategy=ab1:battery-exit\n");
        }
        // no apps: the result comes in at once, and the exit interstitial loads when it has
        ActivityController<LoadingBatteryResultActivity> page = Robolectric.buildActivity(
                LoadingBatteryResultActivity.class, new Intent(app, LoadingBatteryResultActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        page.get().findViewById(R.id.back_icon).performClick();
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkInitializer.config = null;
        assertEquals(1, AdNetworks.impressions("battery-exit"));
    }

    @Test
    public void resultPagePopsTheIconsThenShowsTheResult() throws Exception {
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AppInfo app = new AppInfo();
            app.icon = new ColorDrawable(0xFF00FF00);
            apps.add(app);
        }
        ScanResultHolder.getInstance().apps = apps;
        ScanResultHolder.getInstance().fromScan = true;
        LoadingBatteryResultActivity activity = Robolectric.buildActivity(LoadingBatteryResultActivity.class,
                new Intent(app, LoadingBatteryResultActivity.class).putExtra("fromSource", "locker")).setup().get();
        BatterySurfaceView surface = activity.batterySurface;
        assertEquals(2, surface.batteryState.items.size());

        // one icon a second, then the surface is told to finish; it renders on its own thread
        finishSurface(activity);

        assertEquals(View.GONE, surface.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ok_button).getVisibility());
        activity.findViewById(R.id.ok_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
