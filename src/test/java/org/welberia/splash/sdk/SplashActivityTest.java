package org.welberia.splash.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.splash.sdk.stark.SplashService;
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

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int finished;

    @Before
    public void setUp() throws IOException {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "splash_ad.prop"))) {
            writer.write("sp.native.strategy=ab:splash-native\n");
        }
        SplashAdProp.reset(context);
        // Robolectric binds no service by itself: the screen gets the service's own binder.
        SplashService service = Robolectric.buildService(SplashService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, SplashService.class),
                service.onBind(new Intent(context, SplashService.class)));
        SplashCallbacks.callback = () -> finished++;
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
        SplashCallbacks.callback = null;
    }

    @Test
    public void showsTheServicesAdUntilItsCountdownEndsThenHandsOver() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        // the looper has run the service's answer and then the countdown's animation to its end
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("splash-native", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_welcome).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_mark).getVisibility());
        assertTrue(activity.isFinishing());
        assertEquals(1, finished);
    }

    @Test
    public void withoutAnAdTheScreenClosesAfterItsTimeout() {
        AdNetworks.setNoFill("admob", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.splash_welcome).getVisibility());
        assertTrue(controller.get().isFinishing());
        assertEquals(1, finished);
    }
}
