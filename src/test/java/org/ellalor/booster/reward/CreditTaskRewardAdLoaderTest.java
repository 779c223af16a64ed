package org.ellalor.booster.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.reward.RewardAd;
import org.galvalor.stark.reward.RewardError;
import org.galvalor.stark.reward.listener.RewardAdListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

/**
 * CR-5's daily limits: the interval between loads (in seconds) and the count per day, as the task
 * list's reward video loader keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditTaskRewardAdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private CreditTaskRewardAdLoader loader;

    private final RewardAdListener listener = new RewardAdListener() {
        @Override
        public void onRewardAdLoaded(RewardAd rewardAd) {
            events.add("loaded");
        }

        @Override
        public void onRewardAdError(RewardError error) {
            events.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        AdNetworks.reset();
        // a fresh process: no loader yet, the props read anew
        Field instance = CreditTaskRewardAdLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RewardAdProp.reload(context);
        // the framework's clock (DateUtils.isToday) reads the same day as the app's
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        loader = CreditTaskRewardAdLoader.getInstance(context);
    }

    @After
    public void tearDown() {
        loader.destroy();
        new File(context.getFilesDir(), RewardAdProp.PROP_FILE).delete();
        RewardAdProp.reload(context);
    }

    private void cloudProp(String text) throws Exception {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), RewardAdProp.PROP_FILE))) {
            writer.write(text);
        }
        RewardAdProp.reload(context);
    }

    /** The ad is used up, as RewardLoadingActivity shows it, and the next preload asks again. */
    private void loadAndShow() {
        loader.registerLoadListener(listener);
        loader.preload();
        shadowOf(Looper.getMainLooper()).idle();
        RewardAd ad = loader.getRewardAd();
        if (ad != null) {
            ad.show();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSecondVideoWaitsForTheIntervalInSeconds() throws Exception {
        cloudProp("reward.credit.interval.s=60\n");

        loadAndShow();
        assertEquals("[loaded]", events.toString());
        // 10 s later: still inside the 60 s interval, no new request
        RewardAdSharedPrefs.setLong(context, RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME,
                System.currentTimeMillis() - 10000);
        loadAndShow();
        assertEquals("[loaded]", events.toString());
        // 61 s later the next one loads
        RewardAdSharedPrefs.setLong(context, RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME,
                System.currentTimeMillis() - 61000);
        loadAndShow();
        assertEquals("[loaded, loaded]", events.toString());
    }

    @Test
    public void theDailyCountStopsLoadsAndANewDayStartsAgain() throws Exception {
        cloudProp("reward.credit.max.count=2\n");

        loadAndShow();
        loadAndShow();
        loadAndShow();
        assertEquals("[loaded, loaded]", events.toString());
        assertEquals(2, RewardAdSharedPrefs.getInt(context, RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_COUNT, 0));

        RewardAdSharedPrefs.setLong(context, RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_LAST_TIME,
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        loadAndShow();
        assertEquals("[loaded, loaded, loaded]", events.toString());
        assertEquals(1, RewardAdSharedPrefs.getInt(context, RewardAdSharedPrefs.SP_KEY_REWARD_CREDIT_RECEIVE_AD_SHOW_COUNT, 0));
    }

    @Test
    public void aSwitchedOffPlacementAnswersAnError() throws Exception {
        cloudProp("reward.credit.enable=0\n");

        loadAndShow();
        assertEquals("[error]", events.toString());
        assertEquals(0, AdNetworks.impressions("YOUR_APP_ID_YOUR_PLACEMENT_ID"));
    }
}
