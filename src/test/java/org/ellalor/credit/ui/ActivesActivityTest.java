package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.game.H5GameCallbackHelper;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.CreditSdkProp;
import org.ellalor.credit.utils.JumpHelper;
import org.ellalor.credit.widget.GameWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CR-19: the game centre; CR-20: the H5 mini-game with free plays, bought plays and reward video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class ActivesActivityTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        // the cloud turns the mini game on
        support.writeFilesProp(CreditSdkProp.PROP_FILE, "credit.host1=" + support.server.host()
                + "\ncredit.host2=" + support.server.host() + "\ncredit.game.wdys.enable=1\n");
        CreditSdkProp.reload(support.context);
        Screens.logIn(support);
        support.initAndSync();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    private ActivesActivity gameCentre() throws Exception {
        JumpHelper.showGameCenter(support.context);
        ActivesActivity centre = Screens.openStarted(support.context);
        Screens.waitForText(centre, "Lucky week");
        return centre;
    }

    @Test
    public void anActivityOfTheServerOpensItsPage() throws Exception {
        Screens.tap(gameCentre(), "Lucky week");

        Intent page = Screens.nextStarted(support.context);
        assertEquals("com.bellanor.cleaner.ellalor.activity.browserimp", page.getAction());
        assertEquals("http://activity.credit.example/lucky-week", page.getStringExtra("url"));
        assertEquals(2, page.getIntExtra("active_id", 0));
    }

    @Test
    public void theMiniGameGivesItsFreePlayThenSellsPlaysAndAsksForARewardVideo() throws Exception {
        Screens.earn(support, 1, 10);
        Screens.tap(gameCentre(), "Mini game");
        H5GameActivity game = Screens.openStarted(support.context);
        GameWebView page = game.gameWebView;
        assertEquals("http://activity.credit.example/yswd-jf", shadowOf(page).getLastLoadedUrl());

        assertTrue(page.play(false, true));
        assertFalse(page.play(false, false));

        page.buy(5, 1);
        Screens.waitFor(() -> CreditScoreFactory.getScore(support.context) == 5);
        assertTrue(page.play(false, false));

        final List<Integer> notEnough = new ArrayList<>();
        CreditDynamicReceiver.register(support.context, new CreditDynamicReceiver() {
            @Override
            public void onReceiveNotEnoughToBuy(Context context, int goodsType) {
                notEnough.add(goodsType);
            }
        });
        page.clickAd(2);
        Screens.waitFor(() -> notEnough.equals(List.of(2)));
        // the reward video watched, the page gets its play back
        H5GameCallbackHelper.get().sendRewardResult("");
        assertTrue(page.play(false, false));
    }
}
