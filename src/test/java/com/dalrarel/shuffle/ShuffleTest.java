package com.dalrarel.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.dalrarel.shuffle.hub.NativeAdHub;
import com.dalrarel.shuffle.widget.ShuffleView;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.EventStatistics;
import com.renrenor.tools.booster.ui.HomeActivity;

import org.ellalor.account.core.AccountTestSupport;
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
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.AdNetworks;

/**
 * SH-1: the home screen's shuffle icon (a blinking dot on the first run, the icon's ad loaded
 * once the load interval passed) opens the random ad screen; SH-2: that screen shows a native ad card, or
 * says there is none and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShuffleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A fresh process: the shuffle's singletons are built anew, reading the props again. */
    @Before
    public void setUp() throws Exception {
        Object[][] statics = {{ShufflePrefs.class, "sInstance"}, {InterstitialProp.class, "sInstance"},
                {NativeAdManager.class, "sInstance"}};
        for (Object[] field : statics) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        NativeAdHub.listener = null;
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        cloudProp("shuffle.prop", "shuffle.ad.source.strategy=ab:shuffle-native\n");
        cloudProp("shuffle_inters.prop", "shuffle.ad.comb.prob=0\n");
        AccountTestSupport account = new AccountTestSupport();
        account.build(account.freshSdk());
        PrefUtils.setBoolean(context, "sp_key_intro_finished", true);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private void cloudProp(String name, String text) throws Exception {
        try (FileWriter writer = new FileWriter(context.getFileStreamPath(name))) {
            writer.write(text);
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theFirstRunBlinksTheDotAndALaterRunLoadsTheIconsAd() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShuffleView icon = (ShuffleView) home.findViewById(com.renrenor.tools.booster.R.id.shuffle_icon);
        assertEquals(2, icon.state);
        assertTrue(icon.redDotView.getDrawable() instanceof RedDotDrawable);
        assertEquals(false, context.getSharedPreferences("shuffle_pref", Context.MODE_PRIVATE)
                .getBoolean("first_time_launch", true));

        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(1);
        ShuffleView laterIcon = (ShuffleView) later.findViewById(com.renrenor.tools.booster.R.id.shuffle_icon);
        // the load interval has passed: the plain icon, and the icon's ad loads (the stand-in's ad
        // has no image, so the icon stays plain)
        assertEquals(0, laterIcon.state);
        assertNotNull(NativeAdManager.getInstance().nativeAd);
        assertTrue(context.getSharedPreferences("shuffle_pref", Context.MODE_PRIVATE).getLong("last_load_time", 0) > 0);

        laterIcon.performClick();
        Intent random = shadowOf(later).getNextStartedActivity();
        assertEquals(RandomFbAdsActivity.class.getName(), random.getComponent().getClassName());
        assertNotNull(NativeAdHub.listener);
        Robolectric.buildActivity(RandomFbAdsActivity.class, random).setup();
        assertEquals(1, EventStatistics.count(10590));
    }

    @Test
    public void theRandomAdScreenShowsTheAdCardAndAClickClosesIt() throws Exception {
        // an ad of its own: the one the icon test loaded was already served
        cloudProp("shuffle.prop", "shuffle.ad.source.strategy=ab:shuffle-card\n");
        RandomFbAdsActivity screen = Robolectric.buildActivity(RandomFbAdsActivity.class).setup().get();
        idle(10);
        View card = screen.findViewById(R.id.root_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("shuffle-card", ((android.widget.TextView) screen.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progress_loading).getVisibility());
        assertNull(NativeAdManager.getInstance().nativeAd);

        ((android.view.ViewGroup) card).getChildAt(0).performClick();
        assertEquals(1, AdNetworks.clicks("shuffle-card"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSecondOpenShowsAnAdAgain() throws Exception {
        cloudProp("shuffle.prop", "shuffle.ad.source.strategy=ab:shuffle-again\n");
        ActivityController<RandomFbAdsActivity> first = Robolectric.buildActivity(RandomFbAdsActivity.class).setup();
        idle(10);
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.root_view).getVisibility());
        first.pause().stop().destroy();
        RandomFbAdsActivity second = Robolectric.buildActivity(RandomFbAdsActivity.class).setup().get();
        idle(10);
        assertEquals(View.VISIBLE, second.findViewById(R.id.root_view).getVisibility());
    }

    @Test
    public void withoutAnAdTheScreenSaysSoAndCloses() {
        AdNetworks.setNoFill("admob", true);
        RandomFbAdsActivity screen = Robolectric.buildActivity(RandomFbAdsActivity.class).setup().get();
        idle(30);
        assertEquals(context.getString(R.string.toast_fb_no_ad),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(screen.isFinishing());
    }
}
