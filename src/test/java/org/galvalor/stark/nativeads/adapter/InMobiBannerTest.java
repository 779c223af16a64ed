package org.galvalor.stark.nativeads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiBanner;

import org.galvalor.stark.nativeads.Listener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class InMobiBannerTest {

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    @Test
    public void theBannerGoesIntoAnAdChoiceContainerThatSitsInALinearLayout() {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final NativeAd[] loaded = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(activity, "unit-inmobi-banner").forNativeAdSourcesByStrategy("inb:7").build();
        loader.setNativeAdListener(new Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                loaded[0] = nativeAd;
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout root = new LinearLayout(activity);
        FrameLayout choice = new FrameLayout(activity);
        choice.setId(View.generateViewId());
        root.addView(choice);
        activity.setContentView(root);
        loaded[0].prepare(new ViewBinder.Builder(root).adChoiceViewGroupId(choice.getId()).build());

        assertEquals(1, choice.getChildCount());
        assertTrue(choice.getChildAt(0) instanceof InMobiBanner);
        assertEquals(1, AdNetworks.impressions("7"));
    }
}
