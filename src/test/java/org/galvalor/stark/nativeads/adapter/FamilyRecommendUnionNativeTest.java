package org.galvalor.stark.nativeads.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.galvalor.stark.nativeads.Listener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.galvalor.stark.share.SharedPrefUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class FamilyRecommendUnionNativeTest {

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    @Test
    public void recommendsAnOfferAndKeepsItsPackageInTheSharedPrefs() throws InterruptedException {
        AdNetworks.reset();
        Context context = RuntimeEnvironment.getApplication();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);

        final NativeAd[] loaded = new NativeAd[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(context, "unit-family").forFamilyAppRecommendAd(41, 2, 0).build();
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
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("41", loaded[0].getStaticNativeAd().getTitle());
        assertEquals("offer.41.2", SharedPrefUtil.getString(context, "sp.key.last.package.name", "stark_shared_prefs", ""));
    }
}
