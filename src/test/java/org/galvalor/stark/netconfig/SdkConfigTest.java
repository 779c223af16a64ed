package org.galvalor.stark.netconfig;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cards.UntimeCards;

import java.util.ArrayList;
import java.util.Collections;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.sub.StrategySourceAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AdLoaderConfig.ConfigData settings;

    @Before
    public void setUp() {
        AdNetworks.reset();
        settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
        UntimeCards.setEnabled(false);
    }

    private String load(String unit, String strategy) {
        final String[] out = new String[1];
        NativeAdLoader loader = new NativeAdLoader.Builder(context, unit).forNativeAdSourcesByStrategy(strategy).build();
        loader.setNativeAdListener(new org.galvalor.stark.nativeads.Listener.NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                out[0] = nativeAd.getCustomEventType() + " " + nativeAd.getStaticNativeAd().getTitle();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                out[0] = errorCode.toString();
            }
        });
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    @Test
    public void aStrategyWaitingForTheSortingHookLoadsOnceTheHookAnswers() {
        settings.hook = new StrategySourceAdapter();
        UntimeCards.setEnabled(true);

        assertEquals("ADMOB_NATIVE hook-ab", load("unit-hook", "ab:hook-ab,an:hook-fb"));
    }

    @Test
    public void initSdksStartsTheSdksTheConfigNames() {
        settings.eventTypes = new ArrayList<>(Collections.singletonList(CustomEventType.MOBPOWER_NATIVE));
        SdkInitializer.initSdks(context);

        assertEquals("MOBPOWER_NATIVE init-mob", load("unit-init", "mob:init-mob"));
    }
}
