package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static final class Result implements Listener.NativeAdsListener {
        final List<String> titles = new ArrayList<>();
        NativeErrorCode error;

        @Override
        public void onNativeLoad(List<NativeAd> nativeAds) {
            for (NativeAd ad : nativeAds) {
                titles.add(ad.getStaticNativeAd().getTitle());
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            error = errorCode;
        }
    }

    @Before
    public void setUp() {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
    }

    private Result loadAds(String strategy, int count) {
        NativeAdsManager manager = new NativeAdsManager.Builder(context, "batch-" + strategy)
                .forNativeAdSourcesByStrategy(strategy).build();
        Result result = new Result();
        manager.setNativeAdsListener(result);
        manager.loadAds(count);
        NativeAdLoaderTest.idle();
        return result;
    }

    @Test
    public void loadsTheAskedNumberOfAdsAcrossSources() {
        Result result = loadAds("an:batch-fb,ab:batch-ab,mp:batch-mp", 2);

        assertNull(result.error);
        assertEquals("[batch-fb, batch-ab]", result.titles.toString());
    }

    @Test
    public void aShortFallStillDeliversWhatLoadedAndNothingFails() {
        AdNetworks.setNoFill("admob", true);
        Result partial = loadAds("an:short-fb,ab:short-ab", 3);
        assertEquals("[short-fb]", partial.titles.toString());

        AdNetworks.setNoFill("facebook", true);
        Result none = loadAds("an:none-fb,ab:none-ab", 2);
        assertEquals(NativeErrorCode.UNSPECIFIED, none.error);
    }
}
