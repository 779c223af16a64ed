package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.GoodsModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CR-23: xapplink://.../credit/... links open the credit pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class SchemaControllerActivityTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
        support.initAndSync();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** Follows a link as a browser hands it to the app, and returns what it started. */
    private Intent follow(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        Screens.open(support.context, view);
        return Screens.nextStarted(support.context);
    }

    @Test
    public void goodsStoreAndVipLinksOpenTheirPages() throws Exception {
        Intent goods = follow("xapplink://app/credit/goods?goods_id=102");
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(102, goods.getIntExtra("goods_id", 0));
        assertEquals(StoreListActivity.class.getName(),
                follow("xapplink://app/credit/store").getComponent().getClassName());
        assertEquals(VipListActivity.class.getName(),
                follow("xapplink://app/credit/vip").getComponent().getClassName());
        assertNull(support.context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://app/other/store")), 0));
    }

    @Test
    public void theTaskLinkOpensTheCentreOnItsDailyTasks() throws Exception {
        Intent task = follow("xapplink://app/credit/task");

        CreditCenterActivity centre = Screens.open(support.context, task);

        assertEquals(1, ((ViewPager) centre.findViewById(R.id.credit_vp_content)).getCurrentItem());
        Screens.waitForText(centre, "Invite a friend");
    }

    @Test
    public void theOrderLinkOpensTheOrderItNames() throws Exception {
        Screens.logIn(support);
        Screens.earn(support, 1, 10);
        Screens.earn(support, 3, 60);
        AccountTestSupport.Result<CreditExchangeModel> bought = new AccountTestSupport.Result<>();
        GoodsModel week = new GoodsModel();
        week.goodsId = 101;
        Credit.newCreditController().buyGoods(week, bought);
        CreditTestSupport.waitFor(() -> bought.finished);

        Intent order = follow("xapplink://app/credit/order?order_id=" + bought.data.orderId);

        OrderDetailActivity detail = Screens.open(support.context, order);
        Screens.waitForText(detail, "Valid until");
    }
}
