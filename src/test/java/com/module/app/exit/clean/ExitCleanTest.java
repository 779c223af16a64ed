package com.module.app.exit.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.module.app.exit.clean.config.CleanAdLoader;
import com.module.app.exit.clean.config.ExitCleanConfig;
import com.module.app.exit.clean.policy.ExitCleanPolicy;
import com.module.app.exit.clean.policy.ExitCleanPrefs;
import com.renrenor.global.utils.PrefUtils;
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

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;

import standin.AdNetworks;

/**
 * EC-1: leaving the home screen with a double back shows the exit clean interstitial the home
 * screen preloaded, when exit clean is on, memory is above the threshold and it is due.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitCleanTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        for (Object[] field : new Object[][]{{ExitCleanConfig.class, "instance"}, {CleanAdLoader.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        try (FileWriter writer = new FileWriter(context.getFileStreamPath("exit_clean_ads.prop"))) {
            writer.write("enable=1\nexit.clean.ratio=10\nboost_exit_clean_threshhold=0\n"
                    + "exit.clean.ad.sources.strategy=ab1:exit-clean\n");
        }
        AccountTestSupport account = new AccountTestSupport();
        account.build(account.freshSdk());
        PrefUtils.setBoolean(context, "sp_key_intro_finished", true);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private HomeActivity leaveHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(CleanAdLoader.getCachedAd());
        home.onBackPressed();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        return home;
    }

    @Test
    public void theDoubleBackShowsThePreloadedExitCleanAd() {
        leaveHome();
        assertEquals(1, AdNetworks.impressions("exit-clean"));
        assertTrue(ExitCleanPrefs.getLong(context, "sp_key_exit_clean_ad_time") > 0);
    }

    @Test
    public void withinTheIntervalNoSecondAdShows() {
        ExitCleanPrefs.putLong(context, "sp_key_exit_clean_ad_time", System.currentTimeMillis() - 1000L);
        leaveHome();
        assertEquals(0, AdNetworks.impressions("exit-clean"));
    }

    @Test
    public void theDailyMaximumAndTheUsersSwitchStopIt() {
        assertTrue(ExitCleanChecker.shouldShowExitClean(context));
        for (int i = 0; i < 5; i++) {
            ExitCleanPolicy.onExitCleanShown(context);
        }
        assertFalse(ExitCleanChecker.shouldShowExitClean(context));

        ExitCleanPrefs.putInt(context, "sp_key_exit_clean_day_count", 0);
        ExitCleanPrefs.setBoolean(context, "sp_key_exit_clean_enable", false);
        assertFalse(ExitCleanChecker.resolveExitCleanEnable(context));
        assertFalse(ExitCleanChecker.shouldShowExitClean(context));
    }
}
