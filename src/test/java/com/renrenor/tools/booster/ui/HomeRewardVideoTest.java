package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bellanor.cleaner.app.BoosterApplication;
import com.renrenor.account.CreditTaskHelper;
import com.renrenor.account.RewardLoadingActivity;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.dialog.PointsTipDialog;

import org.ellalor.booster.reward.HomePageRewardAdLoader;
import org.ellalor.booster.reward.RewardAdProp;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.AdNetworks;

/**
 * HOME-3: with credit on, the home screen preloads its reward video; the drawer's entry offers it
 * (a tip first), and a watched video reports the video task.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRewardVideoTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        AdNetworks.reset();
        // a fresh process: the home's reward loader and the reward settings are built anew
        Field loader = HomePageRewardAdLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        RewardAdProp.reload(support.context);
        BoosterApplication.appContext = support.context;
        Credit.initUIConfig(support.context);
        PrefUtils.setBoolean(support.context, "sp_key_intro_finished", true);
    }

    @After
    public void tearDown() throws Exception {
        HomePageRewardAdLoader.getInstance(support.context).destroy();
        support.stop();
    }

    @Test
    public void theDrawerOffersTheLoadedVideoAndAWatchedOneReportsItsTask() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = home.findViewById(R.id.home_settingbar_layout_watche_video);
        assertEquals(View.VISIBLE, entry.getVisibility());

        int reported = CreditTaskHelper.getPendingTaskCount();
        entry.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof PointsTipDialog);
        tip.findViewById(R.id.points_tip_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AdNetworks.impressions("YOUR_APP_ID_YOUR_PLACEMENT_ID"));
        assertEquals(View.GONE, entry.getVisibility());
        assertEquals(reported + 1, CreditTaskHelper.getPendingTaskCount());
    }

    @Test
    public void theRewardScreenPlaysTheVideoTheLoaderHoldsAndReportsItsTask() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int reported = CreditTaskHelper.getPendingTaskCount();

        RewardLoadingActivity screen = Robolectric.buildActivity(RewardLoadingActivity.class,
                new Intent(support.context, RewardLoadingActivity.class).putExtra("type", 17)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AdNetworks.impressions("YOUR_APP_ID_YOUR_PLACEMENT_ID"));
        assertTrue(screen.isFinishing());
        assertEquals(reported + 1, CreditTaskHelper.getPendingTaskCount());
    }

    @Test
    public void aVungleOnlyPlacementPlaysItsVideo() throws Exception {
        support.writeFilesProp(RewardAdProp.PROP_FILE, "reward.home.sources.strategy=vr:home-vungle\n");
        RewardAdProp.reload(support.context);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.home_settingbar_layout_watche_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.points_tip_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AdNetworks.impressions("home-vungle"));
    }
}
