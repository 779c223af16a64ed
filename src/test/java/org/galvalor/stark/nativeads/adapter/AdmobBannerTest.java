package org.galvalor.stark.nativeads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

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
public class AdmobBannerTest {

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    @Test
    public void theBannerGoesIntoTheAdChoiceContainerAndANoFillIsMapped() {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] result = new Object[2];
        Listener.NativeAdListener listener = new Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                result[0] = nativeAd;
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                result[1] = errorCode;
            }
        };
        NativeAdLoader loader = new NativeAdLoader.Builder(activity, "unit-banner").forNativeAdSourcesByStrategy("abn:banner-ab").build();
        loader.setNativeAdListener(listener);
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        NativeAd ad = (NativeAd) result[0];
        assertEquals(true, ad.isBanner());
        FrameLayout root = new FrameLayout(activity);
        FrameLayout choice = new FrameLayout(activity);
        choice.setId(View.generateViewId());
        root.addView(choice);
        activity.setContentView(root);
        ad.prepare(new ViewBinder.Builder(root).adChoiceViewGroupId(choice.getId()).build());
        AdView banner = (AdView) choice.getChildAt(0);
        assertSame(choice, banner.getParent());
        assertEquals(1, AdNetworks.impressions("banner-ab"));
        banner.performClick();
        assertEquals(1, AdNetworks.clicks("banner-ab"));
        ad.destroy();

        AdNetworks.setNoFill("admob", true);
        loader = new NativeAdLoader.Builder(activity, "unit-banner").forNativeAdSourcesByStrategy("abn:banner-ab").build();
        loader.setNativeAdListener(listener);
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, result[1]);
    }
}
