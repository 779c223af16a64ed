package org.ellalor.booster.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.interstitial.bodensee.InterstitialEventsReporter;
import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.RewardNetwork;
import org.galvalor.stark.reward.listener.RewardAdListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class HomePageRewardAdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private HomePageRewardAdLoader loader;

    private final RewardAdListener listener = new RewardAdListener() {
        @Override
        public void onRewardAdLoaded(RewardAd rewardAd) {
            events.add("loaded");
        }

        @Override
        public void onRewardAdError(RewardError errorCode) {
            events.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() {
        AdNetworks.reset();
        InterstitialEventsReporter.init(new InterstitialEventsReporter.IEventsReporter() {
            @Override
            public void logEvent(Context c, int event, Bundle values) {
                reports.add(values.getString("unit_id") + " " + values.getString("result_code"));
            }

            @Override
            public void logEventThenFlush(Context c, int event, Bundle values) {
            }
        });
        loader = HomePageRewardAdLoader.getInstance(context);
        loader.registerLoadListener(listener);
    }

    @After
    public void tearDown() {
        loader.destroy();
        InterstitialEventsReporter.init(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeRewardVideoLoadsByItsStrategyShowsAndRewards() {
        loader.preload();
        idle();

        assertEquals("[loaded]", events.toString());
        assertEquals("[SL-Credit-Reward-Home 0]", reports.toString());
        RewardAd ad = loader.getRewardAd();
        assertTrue(RewardUtils.isReady(ad));
        assertEquals(RewardNetwork.FACEBOOK_REWARD_VIDEO, ad.network);
        assertEquals(2700000L, ad.expiryMs);

        loader.preload();
        assertEquals("[loaded, loaded]", events.toString());
        assertSame(ad, loader.getRewardAd());

        ad.videoListener = new RewardAd.VideoListener() {
            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onRewarded() {
                events.add("rewarded");
            }
        };
        ad.show();
        idle();

        assertEquals("[loaded, loaded, shown, rewarded, closed]", events.toString());
        assertFalse(RewardUtils.isReady(ad));
        assertNull(loader.getRewardAd());
        assertEquals(1, AdNetworks.impressions("YOUR_APP_ID_YOUR_PLACEMENT_ID"));
    }

    @Test
    public void destroyCancelsALoadInFlight() {
        loader.preload();
        loader.destroy();
        idle();

        assertTrue(events.isEmpty());
        assertEquals("[SL-Credit-Reward-Home 1014]", reports.toString());
        assertNull(loader.getRewardAd());
    }
}
