package org.galvalor.splash.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.splash.sdk.R;
import org.galvalor.splash.sdk.callback.CountdownListener;
import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.splash.sdk.config.SplashFunctionProp;
import org.galvalor.splash.sdk.config2.Callback;
import org.galvalor.splash.sdk.config2.SplashConfig;
import org.galvalor.splash.sdk.config2.SplashSdk;
import org.galvalor.splash.sdk.view2.BottomSplashFragment;
import org.galvalor.splash.sdk.view2.BrandSplashFragment;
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
public class SplashMainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> host = new ArrayList<>();

    private void writeProp(String name, String text) throws IOException {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name))) {
            writer.write(text);
        }
    }

    @Before
    public void setUp() throws IOException {
        SharedPref.install(context);
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        writeProp("splash_ad.prop", "sp.native.strategy=ab:splash-native\n");
        SplashConfig.Builder builder = new SplashConfig.Builder();
        builder.callback = new Callback() {
            @Override
            public void onFinished() {
                host.add("finished");
            }
        };
        builder.theme = new CountdownListener() {
            @Override
            public void onCountdown(Context c, int code) {
                host.add("countdown " + code);
            }
        };
        SplashSdk.init(context, new SplashConfig(builder));
        SplashAdProp.reset(context);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Fragment shown(SplashMainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.parent);
    }

    @Test
    public void theNativeStepWinsTheSequenceIsShownAndSkipCallsTheHostBack() {
        ActivityController<SplashMainActivity> controller = Robolectric.buildActivity(SplashMainActivity.class).setup();
        SplashMainActivity activity = controller.get();
        idle(10);
        // the welcome screen while the sequence runs
        assertTrue(shown(activity) instanceof BrandSplashFragment);
        assertTrue(host.contains("countdown 60001"));

        // the ad loads on a worker thread: real time for it, the splash's clock in small steps
        for (int i = 0; i < 100 && !(shown(activity) instanceof BottomSplashFragment); i++) {
            sleep(20);
            idle(10);
        }
        assertTrue(shown(activity) instanceof BottomSplashFragment);
        TextView title = activity.findViewById(R.id.textview_title_bottom);
        assertEquals("splash-native", title.getText().toString());

        activity.findViewById(R.id.button_skip_bottom).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("finished", host.get(host.size() - 1));
    }

    @Test
    public void theRemoteSwitchTurnsTheSplashOffAndItEndsAtOnce() throws IOException {
        writeProp("splash_function.prop", "sw.fe=-1\n");
        SplashFunctionProp.init(context);

        SplashMainActivity activity = Robolectric.buildActivity(SplashMainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("[finished]", host.toString());
        assertEquals(0, AdNetworks.impressions("splash-native"));
    }
}
