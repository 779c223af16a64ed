package org.ellalor.booster.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.model.CreditScoreFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * CR-9: the reminder under the "+N points" tip and the points count-up.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsHelperTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        // a fresh process: each reminder rotation starts at its first text
        for (String name : new String[]{"mUnLoginTextIndex", "mLoginAutoTextIndex"}) {
            Field f = PointsHelper.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setInt(null, 0);
        }
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void aGuestIsAskedToLogInInTurn() throws Exception {
        support.initAndSync();
        CreditScoreFactory.setScore(support.context, 40);

        assertEquals("Log in to get your points gift pack", PointsHelper.getRemindText(support.context, 10, true));
        assertEquals("Log in now: a gift pack is waiting", PointsHelper.getRemindText(support.context, 10, true));
        assertEquals("Log in to redeem your points for ad-free VIP", PointsHelper.getRemindText(support.context, 10, true));
        assertEquals("Log in to keep your 40 points", PointsHelper.getRemindText(support.context, 10, true));
        assertEquals("Log in to get your points gift pack", PointsHelper.getRemindText(support.context, 10, true));
    }

    @Test
    public void aUserIsRemindedOfPointsToCollectOrToEarnOrOfGoodsToRedeem() throws Exception {
        support.account.logIn(new EmailLoginHandler(support.account.screen(),
                AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD));
        support.initAndSync();
        CreditTestSupport.waitFor(() -> support.count(104, null) == 3);
        CreditScoreFactory.setScore(support.context, 0);

        assertEquals("Collect your 20 points in the task list", PointsHelper.getRemindText(support.context, 20, false));
        assertEquals("You earned 10 points", PointsHelper.getRemindText(support.context, 10, true));
        // open tasks still give 10 + 20 * 3 + 50 points today
        assertEquals("120 more points are waiting in today's tasks", PointsHelper.getRemindText(support.context, 10, true));
        assertEquals("Keep going: gift cards are waiting in the store", PointsHelper.getRemindText(support.context, 10, true));

        CreditScoreFactory.setScore(support.context, 55);
        assertEquals("You have enough points to redeem a card", PointsHelper.getRemindText(support.context, 10, true));
    }

    @Test
    public void theCountUpStopsBelowItsCapWithAPlus() {
        TextView view = new TextView(support.context);
        PointsHelper.startPointsAnimator(90, 20, view, null, 100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("99+", view.getText().toString());

        PointsHelper.startPointsAnimator(90, 5, view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("95", view.getText().toString());
    }
}
