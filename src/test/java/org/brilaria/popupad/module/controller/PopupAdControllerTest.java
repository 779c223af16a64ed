package org.brilaria.popupad.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.bridevo.sharedpref.SharedPref;
import org.brilaria.popupad.module.scene.lokcer.config.SceneAdProp;
import org.brilaria.popupad.module.scene.lokcer.config.SceneUnlockProp;
import org.brilaria.popupad.module.scene.lokcer.interstitial.InterstitialAdManager;
import org.brilaria.popupad.module.scene.popup.SceneTimingJobService;
import org.brilaria.popupad.module.scene.popup.a.NativeAdCache;
import org.brilaria.popupad.module.scene.popup.b.PopupAdConfig;
import org.brilaria.popupad.module.scene.popup.b.PopupConfig;
import org.brilaria.popupad.module.scene.popup.c.PopupFrequency;
import org.brilaria.popupad.module.scene.popup.ui.ScenePopupActivity;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class PopupAdControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{SharedPref.class, PopupAdController.class, PopupConfig.class, PopupAdConfig.class,
                Class.forName("org.brilaria.popupad.module.scene.popup.PopupState"), NativeAdCache.class,
                InterstitialAdManager.class, SceneUnlockProp.class, SceneAdProp.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field scenes = PopupAdController.class.getDeclaredField("scenes");
        scenes.setAccessible(true);
        ((java.util.List<?>) scenes.get(null)).clear();
        Field running = PopupAdController.class.getDeclaredField("running");
        running.setAccessible(true);
        ((java.util.List<?>) running.get(null)).clear();
        SharedPref.install(app);
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        // popups on, shown at the first touch; each test its own placement (stark drops an ad shown once)
        prop("t_p_p_c.prop", "enable=1\nd.i.c=1\n");
        prop("t_p_p_a.prop", "ad.strategy=ab:popup-" + System.nanoTime() + "\n");
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private void prop(String name, String content) throws Exception {
        try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timingJobTouchLoadsAnAdAndOpensThePopup() {
        PopupAdController.init(app);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(1024));

        Robolectric.buildService(SceneTimingJobService.class).create().get().onStartJob(null);
        idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScenePopupActivity.class.getName(), started.getComponent().getClassName());
        ScenePopupActivity popup = Robolectric.buildActivity(ScenePopupActivity.class, started).setup().get();
        // the popup took the cached ad: it stays open until closed
        assertFalse(popup.isFinishing());
        app.sendBroadcast(new Intent("scene.tool.POPUP_UI_DESTROY"));
        idle();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aNewAppTakesThePopupPlaceAndItsRemovalFreesIt() {
        PopupAdController.init(app);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new.game"));
        app.sendBroadcast(added);
        idle();
        assertEquals("com.new.game", PopupFrequency.getCachedAdPlacement(app));
        assertEquals(1, PopupFrequency.getCurrentIndex(app));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.new.game")));
        idle();
        assertEquals("EMPTY", PopupFrequency.getCachedAdPlacement(app));
        assertEquals(0, PopupFrequency.getCurrentIndex(app));
    }

    @Test
    public void switchedOffPopupsStopTheirScenes() throws Exception {
        PopupAdController.init(app);
        prop("t_p_p_c.prop", "enable=1\nf.e=-1\n");
        PopupConfig.reload(app);
        assertFalse(PopupAdController.isPopupAdsEnabled());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(null, jobs.getPendingJob(1024));
    }

    @Test
    public void unlockShowsTheUnlockInterstitialOnceForced() throws Exception {
        PopupAdController.init(app);
        prop("scene_unlock_param.prop", "unlock.scene.force.enable=1\n");
        prop("scene_unlock_ad.prop", "unlock.ad.strategy=ab1:unlock-" + System.nanoTime() + "\n");
        SceneUnlockProp.init(app);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        InterstitialAdManager manager = InterstitialAdManager.getInstance(app);
        assertNotNull(manager.adWrapper);
        assertTrue(manager.adWrapper.isShow());
    }
}
