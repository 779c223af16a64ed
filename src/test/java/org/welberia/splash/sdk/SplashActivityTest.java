package org.welberia.splash.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.splash.sdk.e.SplashConfig;
import org.galvalor.splash.sdk.stark.SplashService;
import org.galvalor.splash.sdk.view.SplashCircleSeekBar;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AdNetworks;

/** The splash window shows the splash service's native ad and hands over to the host at its end. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int finished;

    private void write(String name, String text) throws IOException {
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), name))) {
            writer.write(text);
        }
    }

    /** A fresh process: the splash-window settings not read yet. */
    private static void forgetSettings() throws Exception {
        Field config = SplashConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        forgetSettings();
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        write("splash_ad.prop", "sp.native.strategy=ab:splash-window-native\n");
        SplashAdProp.reset(app);
        SplashService service = Robolectric.buildService(SplashService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SplashService.class),
                service.onBind(new Intent(app, SplashService.class)));
        SplashCallbacks.callback = new SplashCallbacks.Callback() {
            @Override
            public void onFinish() {
                finished++;
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        SdkInitializer.config = null;
        SplashCallbacks.callback = null;
        forgetSettings();
    }

    /** Opens the splash with its countdown held, so the looper's clock moves only when asked. */
    private SplashActivity open() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).create().get();
        ((SplashCircleSeekBar) activity.findViewById(R.id.countdown)).animator.pause();
        return activity;
    }

    /** Runs the main looper's due tasks until the ad loader's threads have answered. */
    private static void settle(SplashActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        TextView title = (TextView) activity.findViewById(R.id.textview_title);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (title.getText().length() == 0 && System.currentTimeMillis() < end);
    }

    @Test
    public void theServicesNativeAdIsShownUntilTheCountdownEnds() throws Exception {
        SplashActivity activity = open();
        settle(activity);

        assertEquals("splash-window-native", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_mark).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_welcome).getVisibility());
        // an ad on screen cancels the no-ad timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(activity.isFinishing());

        ((SplashCircleSeekBar) activity.findViewById(R.id.countdown)).animator.end();
        assertTrue(activity.isFinishing());
        assertEquals(1, finished);
    }

    @Test
    public void withoutAnAdTheTimeoutClosesTheSplashOnce() throws Exception {
        AdNetworks.setNoFill("admob", true);
        SplashActivity activity = open();
        settle(activity);
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(activity.isFinishing());
        // the timeout took the countdown's listener away
        ((SplashCircleSeekBar) activity.findViewById(R.id.countdown)).animator.end();
        assertEquals(1, finished);
    }

    @Test
    public void leavingTheSplashBeforeTheTimeoutHandsOverOnce() {
        AdNetworks.setNoFill("admob", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity activity = controller.get();
        ((SplashCircleSeekBar) activity.findViewById(R.id.countdown)).animator.pause();

        // back on a splash that is not its task's root finishes it
        activity.finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(1, finished);
    }

    @Test
    public void tappingTheCountdownSkipsTheSplash() {
        SplashActivity activity = open();
        activity.findViewById(R.id.countdown).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1, finished);
    }

    @Test
    public void switchedOffTheSplashHandsOverAtOnce() throws IOException {
        write("splash_window.prop", "enable=0\n");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(1, finished);
    }
}
