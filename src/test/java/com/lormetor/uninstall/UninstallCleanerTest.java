package com.lormetor.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormetor.uninstall.a.AdConfig;
import com.lormetor.uninstall.a.ListenerHolder;
import com.lormetor.uninstall.d.NativeAdManager;
import com.lormetor.uninstall.ui.CleanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class UninstallCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        // the services the app's own start brought up or stopped are not this module's
        shadowOf(app).clearStartedServices();
        while (shadowOf(app).getNextStoppedService() != null) { }
        for (Class<?> c : new Class<?>[]{SharedPref.class, AdConfig.class, NativeAdManager.class,
                UninstallCleaner.class, AdService.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? false : null);
                }
            }
        }
        SharedPref.install(app);
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        try (FileOutputStream out = app.openFileOutput("uninstall_cleaner_ads.prop", Context.MODE_PRIVATE)) {
            out.write(("switch=1\nstark.ad.id.strategy=ab:uninstall-" + System.nanoTime() + "\n").getBytes("UTF-8"));
        }
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private Intent nextStartedService() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void afterAnUninstallTheDialogsCleanTheLeftoversAndShowTheAd() throws Exception {
        UninstallCleaner.registerCleanListener(app, new ListenerHolder((context, id) -> events.add(id)));
        ServiceController<AdService> service = Robolectric.buildService(AdService.class, nextStartedService()).create();
        service.startCommand(0, 1);

        File leftovers = new File(Environment.getExternalStorageDirectory(), "Android/data/com.old.app");
        assertTrue(leftovers.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(leftovers, "cache.bin"))) {
            out.write(new byte[2048]);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.old.app")));
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(nextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.toString(), events.contains(2) && events.contains(4));

        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals("com.old.app", clean.getStringExtra("package_name"));
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class, clean).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog result = ShadowDialog.getLatestDialog();
        String content = ((TextView) result.findViewById(R.id.tv_content_remind)).getText().toString();
        assertTrue(content, content.contains("2 KB"));
        result.findViewById(R.id.btn_clean).performClick();
        Dialog cleaning = ShadowDialog.getLatestDialog();
        assertTrue(cleaning.isShowing());

        // the cleaning lasts 3 to 5 s, then the result and the ad show
        for (int i = 0; i < 60 && ((ViewGroup) cleaning.findViewById(R.id.stub_ad)).getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ((ViewGroup) cleaning.findViewById(R.id.stub_ad)).getChildCount());
        assertTrue(((TextView) cleaning.findViewById(R.id.tv_content_remind)).getText().toString().endsWith("cleaned"));
        assertNull(SharedPref.getString(app, "uninstall_clean_prefs", String.valueOf("com.old.app".hashCode()), null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchesTurnTheCleanerAndItsSettingOff() throws Exception {
        assertTrue(UninstallCleaner.isEnabled(app));
        assertTrue(UninstallCleaner.isSettingUiEnabled(app));

        UninstallCleaner.setEnabled(app, false);
        assertFalse(UninstallCleaner.isEnabled(app));
        assertEquals(AdService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        UninstallCleaner.setSettingUiEnabled(app, false);
        assertFalse(UninstallCleaner.isSettingUiEnabled(app));

        UninstallCleaner.setEnabled(app, true);
        assertEquals(AdService.class.getName(), nextStartedService().getComponent().getClassName());
    }
}
