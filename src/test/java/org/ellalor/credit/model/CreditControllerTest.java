package org.ellalor.credit.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.contract.impl.EmailLoginHandler;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.ICreditAPI;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.net.TaskPushCallback;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditControllerTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    private void doAutoTask(int taskId, long totalAfter) throws Exception {
        Credit.newCreditController().taskUpload(taskId, new TaskPushCallback(support.context));
        CreditTestSupport.waitFor(() -> CreditScoreFactory.getScore(support.context) == totalAfter);
    }

    @Test
    public void anAutoTaskGivesItsPointsAtOnceAndShowsThem() throws Exception {
        support.initAndSync();
        shadowOf((Application) support.context).clearStartedServices();

        doAutoTask(1, 10);

        assertEquals(10, Credit.newCreditController().getTotalCredit());
        CreditTestSupport.waitFor(() -> support.count(101, "_stat=?", "1") == 1);
        Intent toast = shadowOf((Application) support.context).getNextStartedActivity();
        assertEquals("com.bellanor.cleaner.ellalor.credit.toast", toast.getAction());
        assertEquals(10, toast.getLongExtra("credit", 0));
        // done for today: a second report is dropped on the device
        assertEquals(2, Credit.newCreditController().getUncompletedTaskSize());
        Credit.newCreditController().taskUpload(1, new TaskPushCallback(support.context));
        assertEquals(1, support.count(101, null));
    }

    @Test
    public void aManualTaskWaitsForItsPointsToBeClaimed() throws Exception {
        support.initAndSync();

        Credit.newCreditController().taskUpload(2, new TaskPushCallback(support.context));

        assertEquals(20, Credit.newCreditController().getUnReceivedScores());
        CreditTestSupport.waitFor(() -> support.count(101, "_stat=?", "1") == 1);
        assertEquals(0, Credit.newCreditController().getTotalCredit());
        // two of its three times are left, the other tasks' once each
        assertEquals(2 * 20 + 10 + 50, Credit.newCreditController().getUnCompletedTaskScores());
    }

    @Test
    public void pointsBuyGoodsAndTheVipRightsFollow() throws Exception {
        support.account.logIn(new EmailLoginHandler(support.account.screen(),
                AccountTestSupport.EMAIL, AccountTestSupport.PASSWORD));
        support.initAndSync();
        doAutoTask(1, 10);
        doAutoTask(3, 60);
        ICreditAPI credit = Credit.newCreditController();
        List<GoodsModel> affordable = credit.getAccordGoods();
        assertEquals(1, affordable.size());
        assertEquals(101, affordable.get(0).goodsId);
        assertFalse(credit.isVip());

        AccountTestSupport.Result<CreditExchangeModel> vip = new AccountTestSupport.Result<>();
        credit.fetchGoodsInfo(103, new AccountTestSupport.Result<GoodsModel>() {
            @Override
            public void onSuccess(GoodsModel goods) {
                credit.buyGoods(goods, vip);
            }
        });
        // the VIP row and the valid orders arrive by separate syncs
        CreditTestSupport.waitFor(() -> vip.finished && credit.isVip() && credit.rightValid(1));

        assertEquals(0, credit.getTotalCredit());
        assertEquals("VIP for a month", vip.data.name);
        assertTrue(credit.rightValid(1));
        assertNull(credit.getAccordGoods());
        AccountTestSupport.Result<CreditExchangeModel> more = new AccountTestSupport.Result<>();
        GoodsModel week = new GoodsModel();
        week.goodsId = 101;
        credit.buyGoods(week, more);
        CreditTestSupport.waitFor(() -> more.finished);
        assertEquals(60001, more.errorCode);
    }
}
