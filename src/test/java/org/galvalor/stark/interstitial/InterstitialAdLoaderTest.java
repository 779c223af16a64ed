package org.galvalor.stark.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.galvalor.stark.interstitial.listener.InterstitialAdListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    static final class Result implements InterstitialAdListener {
        InterstitialAd ad;
        InterstitialErrorCode error;

        @Override
        public void onInterstitialAdLoaded(InterstitialAd interstitialAd) {
            ad = interstitialAd;
        }

        @Override
        public void onInterstitialAdError(InterstitialErrorCode errorCode) {
            error = errorCode;
        }
    }

    @Before
    public void setUp() {
        AdNetworks.reset();
    }

    @Test
    public void aLoadAfterATimedOutLoadReachesTheSameListener() {
        InterstitialAdLoader.Builder builder = new InterstitialAdLoader.Builder(context, "unit-again").forAdmobInterstitialAd("ab-again");
        builder.build();
        LoadSession session = new LoadSession(context, builder.mInterstitialNetworks, "unit-again", 1000);
        InterstitialAdLoader loader = new InterstitialAdLoader(session);
        Result result = new Result();
        loader.setInterstitialAdListener(result);

        // The timeout fires before the network answers; its late ad is dropped.
        loader.loadAd();
        session.new TimeoutHandler().handleMessage(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InterstitialErrorCode.NETWORK_TIMEOUT, result.error);
        assertNull(result.ad);

        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(result.ad);
    }
}
