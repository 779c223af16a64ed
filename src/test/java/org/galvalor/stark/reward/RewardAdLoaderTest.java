package org.galvalor.stark.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.galvalor.stark.reward.listener.RewardAdListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class RewardAdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    static final class Result implements RewardAdListener {
        RewardAd ad;
        RewardError error;

        @Override
        public void onRewardAdLoaded(RewardAd rewardAd) {
            ad = rewardAd;
        }

        @Override
        public void onRewardAdError(RewardError errorCode) {
            error = errorCode;
        }
    }

    @Before
    public void setUp() {
        AdNetworks.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds and starts the request the way RewardBaseAdLoader.startLoadAd does: expire times into
     * the extras, weight order, then a load from the first placement.
     */
    private static RewardRequest start(RewardRequest.Builder builder, Result result) {
        List<RewardPlacement> placements = builder.placements;
        for (int i = 0; i < placements.size(); i++) {
            RewardPlacement placement = placements.get(i);
            if (placement.weight < 0) {
                placement.weight = placements.size() - i;
            }
            Long expire = builder.expireTimes.get(placement.network.key);
            placement.putExtra("key_interstitial_expire_time", expire != null && expire > 0 ? expire : builder.expireTime);
        }
        Collections.sort(placements, new RewardRequest.WeightOrder());
        RewardRequest request = new RewardRequest(new RewardAdLoader(builder.context, placements, builder.adUnit, builder.timeoutMs));
        request.setListener(result);
        request.loader.loading = true;
        request.loader.loadNext();
        return request;
    }

    private RewardAd.VideoListener recorder() {
        return new RewardAd.VideoListener() {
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
    }

    @Test
    public void aStrategyFallsToTheNextNetworkInWeightOrder() {
        AdNetworks.setNoFill("facebook", true);
        Result result = new Result();

        start(new RewardRequest.Builder(context, "unit-fallback").addPlacements("anr:fb-video,abr:ab-video", 20000), result);
        idle();

        assertNull(result.error);
        assertEquals(RewardNetwork.ADMOB_REWARD_VIDEO, result.ad.network);
        assertTrue(result.ad.isLoaded());
        assertFalse(result.ad.isExpired());
    }

    @Test
    public void eachNetworkPlaysThroughItsAdapter() {
        String[][] strategies = {{"abr:ab-1", "ab-1"}, {"vr:vungle-1", "vungle-1"}, {"alr:applovin-1", null}};
        for (String[] strategy : strategies) {
            events.clear();
            Result result = new Result();
            start(new RewardRequest.Builder(context, "unit").addPlacements(strategy[0], 20000), result);
            idle();
            result.ad.videoListener = recorder();
            result.ad.show();
            idle();
            assertEquals(strategy[0], "[shown, rewarded, closed]", events.toString());
            assertTrue(result.ad.shown);
            assertFalse(result.ad.isLoaded());
            if (strategy[1] != null) {
                assertEquals(1, AdNetworks.impressions(strategy[1]));
            }
        }
    }

    @Test
    public void anAdOutlivesItsNetworksExpireTimeNoLonger() throws InterruptedException {
        Result result = new Result();
        RewardRequest.Builder builder = new RewardRequest.Builder(context, "unit-expire")
                .addPlacements("abr:ab-expire", 20000).addExpireTimes("abr:30,alr:x");
        assertEquals(Long.valueOf(30 * 60 * 1000), builder.expireTimes.get(RewardNetwork.ADMOB_REWARD_VIDEO.key));
        assertEquals(Long.valueOf(60 * 60 * 1000), builder.expireTimes.get(RewardNetwork.APPLOVIN_REWARD_VIDEO.key));

        start(builder, result);
        idle();
        assertEquals(30 * 60 * 1000, result.ad.expiryMs);
        assertFalse(result.ad.isExpired());

        result.ad.expiryMs = 1;
        Thread.sleep(5);
        assertTrue(result.ad.isExpired());
    }

    @Test
    public void noFillEverywhereIsTheLoadsError() {
        AdNetworks.setNoFill("vungle", true);
        AdNetworks.setNoFill("applovin", true);
        Result result = new Result();

        start(new RewardRequest.Builder(context, "unit-fail").addPlacements("vr:vungle-none,xx:1,alr:applovin-none", 20000), result);
        idle();

        assertNull(result.ad);
        assertEquals(RewardError.NETWORK_NO_FILL, result.error);
    }

    @Test
    public void aLoadWhoseContextIsGoneEndsWithANullContextError() {
        AdNetworks.setNoFill("facebook", true);
        Result result = new Result();
        RewardRequest request = start(new RewardRequest.Builder(context, "unit-gone").addPlacements("anr:fb-gone,abr:ab-gone", 20000), result);
        request.loader.contextRef.clear();

        idle();

        assertNull(result.ad);
        assertEquals(RewardError.NULL_CONTEXT, result.error);
    }

    @Test
    public void aPlacementWithoutItsExtrasIsAnInvalidParameter() {
        Result result = new Result();
        RewardRequest.Builder builder = new RewardRequest.Builder(context, "unit-bad").addPlacements("abr:ab-bad", 20000);
        builder.expireTimes.put(RewardNetwork.ADMOB_REWARD_VIDEO.key, 1L);
        builder.placements.get(0).extras.remove("timeout_duration");

        start(builder, result);
        idle();

        assertEquals(RewardError.INVALID_PARAMETER, result.error);
    }
}
