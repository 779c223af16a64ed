package org.galvalor.stark.interstitial.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.interstitial.common.RewardTerm;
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
public class InterstitialLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    static final class Result implements InterstitialLoader.InterstitialAdCallback {
        InterstitialAdWrapper wrapper;
        String error;

        @Override
        public void onAdLoaded(InterstitialAdWrapper interstitialAdWrapper) {
            wrapper = interstitialAdWrapper;
        }

        @Override
        public void onAdFailed(String error) {
            this.error = error;
        }
    }

    private final InterstitialAdWrapper.InterstitialAdEventListener eventListener = new InterstitialAdWrapper.InterstitialAdEventListener() {
        @Override
        public void onInterstitialAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onInterstitialAdShow() {
            events.add("show");
        }

        @Override
        public void onInterstitialAdClosed() {
            events.add("closed");
        }
    };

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
        InterstitialEventsReporter.init(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Result load(String unitId, String strategy) {
        Result result = new Result();
        new InterstitialLoader(context, new InterstitialAdParameters.Builder().setAdStrategy(strategy, 5000).build(), unitId)
                .startLoad(result);
        idle();
        return result;
    }

    @Test
    public void aFailingNativeSourceFallsToARealInterstitialThatIsCachedShownAndEvicted() {
        AdNetworks.setNoFill("facebook", true);

        Result result = load("unit-real", "an0:fb-native,ab1:ab-inter");

        assertNull(result.error);
        assertEquals(InterstitialAdWrapper.TYPE_REAL_INTERSTITIAL, result.wrapper.getAdType());
        assertEquals(CustomEventType.ADMOB_INTERSTITIAL, result.wrapper.interstitialAd.getCustomEventType());
        assertSame(result.wrapper, load("unit-real", "ab1:unused").wrapper);

        result.wrapper.setInterstitialAdEventListener(eventListener);
        result.wrapper.show();
        idle();

        assertEquals("[show, closed]", events.toString());
        assertEquals(1, AdNetworks.impressions("ab-inter"));
        assertNull(InterstitialAdCache.getInstance().getAd("unit-real"));
    }

    @Test
    public void aNativeAdIsShownAsAnInterstitialScreenThatClosesOnItsCloseButton() {
        Result result = load("unit-native", "an0:fb-native,ab1:ab-inter");
        assertEquals(InterstitialAdWrapper.TYPE_NATIVE_INTERSTITIAL, result.wrapper.getAdType());
        result.wrapper.setInterstitialAdEventListener(eventListener);

        result.wrapper.show();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeAdActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ActivityController<NativeAdActivity> controller = Robolectric.buildActivity(NativeAdActivity.class, intent).setup();
        NativeAdActivity activity = controller.get();
        assertEquals("fb-native", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("[show]", events.toString());
        assertEquals(1, AdNetworks.impressions("fb-native"));
        assertNull(InterstitialAdCache.getInstance().getAd("unit-native"));

        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[show, closed]", events.toString());
        assertTrue(result.wrapper.isDestroy());
    }

    @Test
    public void aClickOnTheNativeInterstitialReportsAndCloses() {
        Result result = load("unit-click", "an0:fb-click");
        result.wrapper.setInterstitialAdEventListener(eventListener);
        result.wrapper.show();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class, intent).setup().get();

        activity.findViewById(R.id.native_root_view).performClick();

        assertEquals("[show, clicked]", events.toString());
        assertEquals(1, AdNetworks.clicks("fb-click"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNativeInterstitialScreenClosesWhenHiddenOrWithoutAnAd() {
        Result result = load("unit-stop", "an0:fb-stop");
        result.wrapper.show();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<NativeAdActivity> controller = Robolectric.buildActivity(NativeAdActivity.class, intent).setup();
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());

        Intent noAd = new Intent(context, NativeAdActivity.class).putExtra(InterstitialAdWrapper.INTERSTITIAL_AD_UNIT_ID, "unit-none");
        assertTrue(Robolectric.buildActivity(NativeAdActivity.class, noAd).setup().get().isFinishing());
    }

    @Test
    public void aRewardedVideoInterstitialHandsItsRewardToTheWrapper() {
        Result result = load("unit-reward", "abr1:ab-reward");
        final List<String> rewards = new ArrayList<>();
        result.wrapper.setRewardListener(new InterstitialAdWrapper.RewardListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onRewarded(RewardTerm term) {
                rewards.add(term.getType() + " " + term.getAmount());
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        result.wrapper.show();
        idle();

        assertEquals("[coin 1]", rewards.toString());
    }

    @Test
    public void everySourceFailingOrNoStrategyFailsTheLoad() {
        AdNetworks.setNoFill("facebook", true);
        AdNetworks.setNoFill("admob", true);

        assertEquals("All source No Fill", load("unit-fail", "an0:fb,xx:bad:entry,an1:fb-inter,ab1:ab").error);
        assertEquals("invalid ad strategy", load("unit-empty", "").error);
        assertNull(InterstitialAdCache.getInstance().getAd("unit-fail"));
    }

    @Test
    public void anExpiredAdLeavesTheCache() throws InterruptedException {
        Result result = load("unit-expire", "an1:fb-inter");
        assertEquals(CustomEventType.FACEBOOK_INTERSTITIAL, result.wrapper.interstitialAd.getCustomEventType());
        assertNotNull(InterstitialAdCache.getInstance().getAd("unit-expire"));

        result.wrapper.interstitialAd.setExpireTime(1);
        Thread.sleep(5);

        assertNull(InterstitialAdCache.getInstance().getAd("unit-expire"));
    }

    @Test
    public void eachStrategyLoadAndItsSourceAreReportedUnderOneSession() {
        final List<Bundle> reports = new ArrayList<>();
        InterstitialEventsReporter.init(new InterstitialEventsReporter.IEventsReporter() {
            @Override
            public void logEvent(Context c, int event, Bundle values) {
                if (event == 67246965 || event == 67246709) {
                    reports.add(values);
                }
            }

            @Override
            public void logEventThenFlush(Context c, int event, Bundle values) {
            }
        });
        AdNetworks.setNoFill("admob", true);

        load("unit-report", "ab1:ab-gone,an1:fb-report");

        assertEquals(4, reports.size());
        Bundle admob = reports.get(0);
        Bundle failedUnit = reports.get(1);
        Bundle facebook = reports.get(2);
        Bundle unit = reports.get(3);
        assertEquals("ab-gone", admob.getString("placement_id"));
        assertEquals("1003", admob.getString("result_code"));
        assertEquals("1003", failedUnit.getString("result_code"));
        assertEquals(failedUnit.getString("session_id"), admob.getString("session_id"));
        assertEquals("fb-report", facebook.getString("placement_id"));
        assertEquals("0", facebook.getString("result_code"));
        assertEquals("unit-report", unit.getString("unit_id"));
        assertEquals("0", unit.getString("result_code"));
        assertEquals(unit.getString("session_id"), facebook.getString("session_id"));
    }
}
