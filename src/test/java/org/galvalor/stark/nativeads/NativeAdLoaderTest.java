package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.core.event.ErrorEvent;
import org.galvalor.stark.f.NativeAdSourceEventListener;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.nativeads.cache.NativeAdCache;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> sourceEvents = new ArrayList<>();

    static final class Result implements Listener.NativeAdListener, NativeAd.NativeEventListener {
        NativeAd ad;
        NativeErrorCode error;
        int impressions;
        int clicks;

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            ad = nativeAd;
            nativeAd.setNativeEventListener(this);
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            error = errorCode;
        }

        @Override
        public void onImpression(View view) {
            impressions++;
        }

        @Override
        public void onClick(View view) {
            clicks++;
        }
    }

    @Before
    public void setUp() {
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        StarkNativeEvent.getInstance().setNativeAdSourceEventListener(new NativeAdSourceEventListener() {
            @Override
            public void onAdLoaded(String unit, CustomEventType type) {
                sourceEvents.add("loaded " + type);
            }

            @Override
            public void onAdLoadFailed(String unit, CustomEventType type, NativeErrorCode errorCode) {
                sourceEvents.add("failed " + type + " " + errorCode);
            }

            @Override
            public void onAdImpressed(String unit, CustomEventType type) {
                sourceEvents.add("impressed " + type);
            }

            @Override
            public void onAdClicked(String unit, CustomEventType type) {
                sourceEvents.add("clicked " + type);
            }

            @Override
            public void onAdRequested(String unit, CustomEventType type) {
                sourceEvents.add("requested " + type);
            }

            @Override
            public void onAdExpired(String unit, CustomEventType type) {
            }
        });
    }

    @After
    public void tearDown() {
        SdkInitializer.config = null;
        StarkNativeEvent.getInstance().setNativeAdSourceEventListener(null);
        InterstitialEventsReporter.init(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Result load(NativeAdLoader.Builder builder) {
        Result result = new Result();
        NativeAdLoader loader = builder.build();
        loader.setNativeAdListener(result);
        loader.loadAd();
        idle();
        return result;
    }

    private static View shownView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void strategyFallsThroughAFailingSourceAndTheAdCountsItsImpressionAndClick() {
        final List<Integer> reported = new ArrayList<>();
        InterstitialEventsReporter.init(new InterstitialEventsReporter.IEventsReporter() {
            @Override
            public void logEvent(Context c, int event, Bundle values) {
                if (event == ErrorEvent.ID) {
                    reported.add(values.getInt("index"));
                }
            }

            @Override
            public void logEventThenFlush(Context c, int event, Bundle values) {
            }
        });
        AdNetworks.setNoFill("facebook", true);

        Result result = load(new NativeAdLoader.Builder(context, "unit-seq")
                .forNativeAdSourcesByStrategy("an:fb-seq,ab:ab-seq"));

        assertNull(result.error);
        assertEquals(CustomEventType.ADMOB_NATIVE, result.ad.getCustomEventType());
        assertEquals("ab-seq", result.ad.getStaticNativeAd().getTitle());
        assertTrue(sourceEvents.contains("failed FACEBOOK_NATIVE NETWORK_NO_FILL"));
        assertEquals("[1]", reported.toString());

        View view = shownView();
        result.ad.prepare(new ViewBinder.Builder(view).build());
        assertEquals(1, result.impressions);
        assertEquals(1, AdNetworks.impressions("ab-seq"));
        assertTrue(sourceEvents.contains("impressed ADMOB_NATIVE"));

        view.performClick();
        assertEquals(1, result.clicks);
        assertEquals(1, AdNetworks.clicks("ab-seq"));
        result.ad.destroy();
    }

    @Test
    public void everySourceFailingReportsTheLastError() {
        AdNetworks.setNoFill("facebook", true);
        AdNetworks.setNoFill("admob", true);

        Result result = load(new NativeAdLoader.Builder(context, "unit-fail")
                .forNativeAdSourcesByStrategy("an:fb-fail,ab:ab-fail,xx:unknown"));

        assertNull(result.ad);
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, result.error);
    }

    @Test
    public void aDisabledSdkRefusesToLoad() {
        SdkInitializer.config.settings.validator = new AdLoaderConfig.ConfigValidator() {
            @Override
            public boolean isSatisfied() {
                return false;
            }
        };

        Result result = load(new NativeAdLoader.Builder(context, "unit-closed").forNativeAdSourcesByStrategy("ab:closed"));

        assertEquals(NativeErrorCode.STARK_CLOSED, result.error);
        assertTrue(sourceEvents.isEmpty());
    }

    @Test
    public void parallelRequestDeliversTheTopSourceAndCachesTheRestForTheBox() {
        Result result = load(new NativeAdLoader.Builder(context, "unit-par")
                .forNativeAdSourcesByStrategy("an:fb-par,ab:ab-par")
                .withNativeAdOptions(new NativeAdOptions.Builder().setParallelRequest(true).build()));

        assertEquals("fb-par", result.ad.getStaticNativeAd().getTitle());
        NativeAd cached = NativeAdsBox.getNativeAd("unit-par");
        assertEquals("ab-par", cached.getStaticNativeAd().getTitle());
        assertNull(NativeAdsBox.getNativeAd("unit-par"));
    }

    @Test
    public void aParallelLoaderDeliversInASecondRoundAfterTheFirstFailed() {
        AdNetworks.setNoFill("admob", true);
        WaterfallAdLoader loader = new WaterfallAdLoader(context, new NativeAdLoader.Builder(context, "unit-again")
                .forNativeAdSourcesByStrategy("ab:ab-again").mLoaderParameterBuilder.build());
        Result first = new Result();
        loader.setListener(first);
        loader.destroy();
        idle();
        assertEquals(NativeErrorCode.NETWORK_TIMEOUT, first.error);

        AdNetworks.setNoFill("admob", false);
        Result second = new Result();
        loader.setListener(second);
        loader.destroy();
        idle();
        assertEquals("ab-again", second.ad.getStaticNativeAd().getTitle());
    }

    @Test
    public void aParallelRoundThatPreparesImagesEndsAndALateDuplicateAfterTheWaitFailsTheNext() {
        WaterfallAdLoader loader = new WaterfallAdLoader(context, new NativeAdLoader.Builder(context, "unit-wait")
                .forNativeAdSourcesByStrategy("ab:ab-wait")
                .withNativeAdOptions(new NativeAdOptions.Builder().setPrepareIcon(true).build()).mLoaderParameterBuilder.build());
        Result first = new Result();
        loader.setListener(first);
        loader.destroy();
        idle();
        assertEquals("ab-wait", first.ad.getStaticNativeAd().getTitle());

        // The first ad is still out, so the next one is a duplicate, and it arrives after the wait.
        Result second = new Result();
        loader.setListener(second);
        loader.destroy();
        loader.handler.handleMessage(loader.handler.obtainMessage(1));
        idle();
        assertEquals(NativeErrorCode.NETWORK_TIMEOUT, second.error);
    }

    @Test
    public void aParallelRoundWhoseImageFailsToDownloadEnds() throws InterruptedException {
        Result first = load(new NativeAdLoader.Builder(context, "unit-img").forNativeAdSourcesByStrategy("ab:ab-img")
                .withNativeAdOptions(new NativeAdOptions.Builder().setParallelRequest(true).build()));
        // the cached top-weight ad serves the next round, and its banner cannot be downloaded
        first.ad.getStaticNativeAd().setMainImage(new NativeImage("file:///missing/banner.png"));
        NativeAdCache.getInstance().addAd("unit-img", first.ad);

        WaterfallAdLoader loader = new WaterfallAdLoader(context, new NativeAdLoader.Builder(context, "unit-img")
                .forNativeAdSourcesByStrategy("ab:ab-img")
                .withNativeAdOptions(new NativeAdOptions.Builder().setPrepareBanner(true).build()).mLoaderParameterBuilder.build());
        Result second = new Result();
        loader.setListener(second);
        loader.destroy();
        for (int i = 0; i < 200 && second.error == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE, second.error);
        assertFalse(loader.isReady());
    }

    @Test
    public void tieredStrategyMovesToTheNextTierWhenATierFails() {
        AdNetworks.setNoFill("facebook", true);

        Result result = load(new NativeAdLoader.Builder(context, "unit-tier")
                .forNativeAdSourcesByStrategy("an:fb-tier||ab:ab-tier"));

        assertEquals("ab-tier", result.ad.getStaticNativeAd().getTitle());
    }

    @Test
    public void anAdOfTheSameContentIsNotHandedOutTwiceUntilTheFirstIsDestroyed() {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, "unit-dup").forNativeAdSourcesByStrategy("ab:ab-dup");
        Result first = load(builder);
        Result second = load(new NativeAdLoader.Builder(context, "unit-dup").forNativeAdSourcesByStrategy("ab:ab-dup"));

        assertNotNull(first.ad);
        assertEquals(NativeErrorCode.DUPLICATE_AD, second.error);

        first.ad.destroy();
        Result third = load(new NativeAdLoader.Builder(context, "unit-dup").forNativeAdSourcesByStrategy("ab:ab-dup"));
        assertNotNull(third.ad);
        assertNotSame(first.ad, third.ad);
    }
}
