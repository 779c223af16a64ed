package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.utils.JumpHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** CR-13: my orders and an order's detail; CR-14: points history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class OwnExchangedActivityTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        Screens.logIn(support);
        support.initAndSync();
        Screens.earn(support, 1, 10);
        Screens.earn(support, 3, 60);
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void aRedeemedGoodsIsListedAndItsOrderOpens() throws Exception {
        GoodsModel week = new GoodsModel();
        week.goodsId = 101;
        AccountTestSupport.Result<CreditExchangeModel> bought = new AccountTestSupport.Result<>();
        Credit.newCreditController().buyGoods(week, bought);
        CreditTestSupport.waitFor(() -> bought.finished);

        JumpHelper.showExchangedList(support.context);
        OwnExchangedActivity orders = Screens.openStarted(support.context);
        Screens.waitForText(orders, "Ad-free for a week");
        Screens.tap(orders, "Ad-free for a week");

        Intent started = Screens.nextStarted(support.context);
        assertEquals(bought.data.orderId,
                ((CreditExchangeModel) started.getParcelableExtra("exchanged_model")).orderId);
        OrderDetailActivity detail = Screens.open(support.context, started);
        assertNotNull(Screens.find(detail, "Valid until"));
    }

    @Test
    public void theHistoryListsPointsEarnedAndAskedForALoginWhenLoggedOut() throws Exception {
        JumpHelper.showPointDetail(support.context, true);
        CreditHistoryActivity history = Screens.openStarted(support.context);
        Screens.waitForText(history, "Invite a friend");
        assertNotNull(Screens.find(history, "+50"));
        assertNotNull(Screens.find(history, "Daily check-in"));

        EllalorAccountManager.localLogout(support.context);
        JumpHelper.showPointDetail(support.context, true);
        CreditHistoryActivity loggedOut = Screens.openStarted(support.context);
        Screens.tap(loggedOut, loggedOut.getString(R.string.credit_login_get_credit));
        assertEquals("com.bellanor.cleaner.ellalor.account.login", Screens.nextStarted(support.context).getAction());
    }

    @Test
    public void aTurnedHistoryScreenKeepsOneList() throws Exception {
        JumpHelper.showPointDetail(support.context, true);
        ActivityController<CreditHistoryActivity> history = Robolectric.buildActivity(
                CreditHistoryActivity.class, Screens.nextStarted(support.context)).setup();
        history.recreate();

        int lists = 0;
        for (Fragment f : history.get().getSupportFragmentManager().getFragments()) {
            lists += f instanceof CreditHistoryFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }
}
