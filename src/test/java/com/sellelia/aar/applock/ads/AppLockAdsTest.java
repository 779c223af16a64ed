package com.sellelia.aar.applock.ads;

import static com.sellelia.aar.applock.AppLockTestSupport.LOCKED_APP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sellelia.aar.applock.AppLockCore;
import com.sellelia.aar.applock.AppLockTestSupport;
import com.sellelia.aar.applock.R;
import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.service.AppLockService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class AppLockAdsTest {
    private AppLockTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AppLockTestSupport();
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        writeProp("applock_interstital_ad.prop", "interstitial.sources.strategy.before=ab1:applock-inter\n");
        support.startTrial();
        support.setPassword("1234", "river school");
        AppLockCore.get(support.context).getLockStore().setLocked(LOCKED_APP, true);
        Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    /**
     * A newer prop in the app's files dir, as a config update leaves it.
     */
    private void writeProp(String name, String content) throws IOException {
        try (FileWriter writer = new FileWriter(new File(support.context.getFilesDir(), name))) {
            writer.write(content);
        }
    }

    private AppLockPasswordActivity lockScreen() {
        support.bringToFront("com.example.launcher");
        support.bringToFront(LOCKED_APP);
        Intent lock = support.nextStartedActivity();
        AppLockPasswordActivity activity = Robolectric.buildActivity(AppLockPasswordActivity.class, lock).setup().get();
        AppLockTestSupport.idle();
        return activity;
    }

    private static void unlock(AppLockPasswordActivity activity) {
        ((EditText) activity.findViewById(R.id.applock_password_edit)).setText("1234");
        activity.findViewById(R.id.applock_ok_btn).performClick();
        AppLockTestSupport.idle();
    }

    @Test
    public void theLockScreenLoadsItsAdsShowsTheInterstitialOnUnlockAndTheNativeAdOnTheNextLock() throws Exception {
        writeProp("app_lock.prop", "al.ad.strategy=ab:applock-native\n");

        AppLockPasswordActivity first = lockScreen();
        assertEquals(View.GONE, first.findViewById(R.id.applock_ad_container).getVisibility());
        NativeAd loaded = NativeAdManager.getInstance(support.context).nativeAd;
        assertEquals("applock-native", loaded.getStaticNativeAd().getTitle());
        assertNotNull(InterstitialAdManager.getCachedAd());

        unlock(first);
        assertEquals(1, AdNetworks.impressions("applock-inter"));
        assertNull(InterstitialAdManager.getCachedAd());

        AppLockPasswordActivity second = lockScreen();
        assertEquals(View.VISIBLE, second.findViewById(R.id.applock_ad_container).getVisibility());
        assertEquals("applock-native", ((TextView) second.findViewById(R.id.applock_ad_title)).getText().toString());
        assertEquals(1, AdNetworks.impressions("applock-native"));
        assertEquals(1, UntimeCards.getInt(support.context, "ap_key_last_show_ad_count"));

        // within the load interval no new ad comes, and a shown one is not shown again
        unlock(second);
        AppLockPasswordActivity third = lockScreen();
        assertSame(loaded, NativeAdManager.getInstance(support.context).nativeAd);
        assertEquals(View.GONE, third.findViewById(R.id.applock_ad_container).getVisibility());
        // nor a new interstitial, so the second unlock showed none
        assertEquals(1, AdNetworks.impressions("applock-inter"));
    }

    @Test
    public void theNativeAdSwitchedOffLoadsNothing() throws Exception {
        writeProp("app_lock.prop", "al.ad.enable=0\nal.ad.strategy=ab:applock-native\n");

        lockScreen();
        assertNull(NativeAdManager.getInstance(support.context).nativeAd);
        assertEquals(0, UntimeCards.getLong(support.context, "ap_key_last_load_ad_time"));
    }
}
