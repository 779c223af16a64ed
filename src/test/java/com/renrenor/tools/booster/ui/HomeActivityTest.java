package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.ui.splash.IntroActivity;

import com.sellelia.aar.applock.activity.AppLockPasswordInitActivity;

import org.ellalor.account.core.AccountTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HOME-1: the launcher's home screen: intro on a first run, the card list, a double back exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport account = new AccountTestSupport();
        account.build(account.freshSdk());
    }

    @Test
    public void aFirstRunGoesToTheIntroAndTheHomeListsItsCards() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_list);
        assertTrue(list.getAdapter().getItemCount() > 2);
        assertEquals(1, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void theSecondBackWithinTwoSecondsLeavesTheHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.string_boost_home_check_finish_tips), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aBackPressBeforeLeavingIsForgottenOnReturn() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.restart().start().resume();
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void theIntrosStartLeavesTheOneHomeBelowIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.intro_start).performClick();
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void eachRecommendCardOpensItsDrawerTool() {
        PrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "sp_key_intro_finished", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.home_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 10000);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 39) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.card_button).performClick();
                opened.add(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
        assertEquals(Arrays.asList(AppLockPasswordInitActivity.class.getName(), SettingDesktopActivity.class.getName(),
                SettingActivity.class.getName()), opened);
    }
}
