package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.contract.IExceptionHandler;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.JumpHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

/** CR-10 store, CR-11 goods detail and redeem, CR-12 redeem result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class GoodsDetailActivityTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final CreditTestSupport support = new CreditTestSupport();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        support.start();
        // the app hands the account SDK the handler that shows its errors
        support.account.build(support.account.freshSdk().setExceptionHandler(new IExceptionHandler() {
            @Override
            public void handleException(Context context, int errorCode, String message) {
                errors.add(message);
            }

            @Override
            public void onLogout() {
            }
        }));
        Screens.logIn(support);
        support.initAndSync();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** Taps redeem, then sure in the confirm dialog. */
    private void redeem(GoodsDetailActivity detail) throws Exception {
        Screens.waitFor(() -> detail.goods != null);
        detail.findViewById(R.id.exchanged_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_sure_tv).performClick();
    }

    @Test
    public void theStoreListsTheGoodsAndOpensOne() throws Exception {
        Screens.earn(support, 1, 10);
        JumpHelper.showStore(support.context);
        StoreListActivity store = Screens.openStarted(support.context);

        assertEquals("10", ((TextView) store.findViewById(R.id.titlebar_point_tv)).getText().toString());
        Screens.waitForText(store, "Gift card $10");
        Screens.tap(store, "Ad-free for a week");

        Intent detail = Screens.nextStarted(support.context);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("goods_id", 0));
    }

    @Test
    public void enoughPointsRedeemTheGoodsAndShowTheResult() throws Exception {
        Screens.earn(support, 1, 10);
        Screens.earn(support, 3, 60);
        JumpHelper.showGoodsDetail(support.context, 101);
        GoodsDetailActivity detail = Screens.openStarted(support.context);
        Screens.waitForText(detail, "Ad-free for a week");

        redeem(detail);

        Screens.waitFor(() -> detail.exchangedModel != null
                && CreditScoreFactory.getScore(support.context) == 10);
        RedeemResultActivity result = Screens.openStarted(support.context);
        assertNotNull(Screens.find(result, "Valid until"));
        assertNotNull(Screens.find(result, "Order time"));
        // once the valid orders are synced, the centre that the result's Done opens tells when ad-free ends
        Screens.waitFor(() -> Credit.newCreditController().rightValid(1));
        LiteBrowserActivityTest.touch(Screens.find(result, "Done"));
        CreditCenterActivity centre = Screens.openStarted(support.context);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.credit_ad_notice_tv).getVisibility());
    }

    @Test
    public void goodsSoldOutMeanwhileCannotBeRedeemed() throws Exception {
        Screens.earn(support, 1, 10);
        GoodsModel gone = new GoodsModel();
        gone.goodsId = 999;
        gone.name = "Gone";
        gone.desc = "";
        gone.left = 1;
        JumpHelper.showGoodsDetail(support.context, gone);
        GoodsDetailActivity detail = Screens.openStarted(support.context);
        View button = detail.findViewById(R.id.exchanged_btn);

        redeem(detail);

        Screens.waitFor(() -> !button.isEnabled());
        assertNull(detail.exchangedModel);
        assertTrue(errors.contains(detail.getString(R.string.goods_detail_not_enough)));
    }

    @Test
    public void loggedOutRedeemAsksForALogin() throws Exception {
        // the first sync reads the login state on a pool thread until it asks for the valid orders,
        // whose answer stamps their time: a read amid the logout cached the login it clears
        CreditTestSupport.waitFor(() -> CreditScoreFactory.getLong(support.context,
                "key_credit.valid_update_time", 0) > 0);
        EllalorAccountManager.localLogout(support.context);
        JumpHelper.showGoodsDetail(support.context, 101);
        GoodsDetailActivity detail = Screens.openStarted(support.context);
        Screens.waitFor(() -> detail.goods != null);

        detail.findViewById(R.id.exchanged_btn).performClick();

        assertEquals("com.bellanor.cleaner.ellalor.account.login", Screens.nextStarted(support.context).getAction());
    }

    @Test
    public void aGiftCardShowsItsCodeAndItsOrderCarriesIt() throws Exception {
        String data = new String(Files.readAllBytes(
                Paths.get("stubs/server/org/ellalor/credit/server/credit-data.txt")), StandardCharsets.UTF_8);
        CreditServer shop = Screens.shop(support, folder.newFile(),
                data + "goods=301|5|10|0|0|5|Gift card $1|A $1 gift card code\n");
        try {
            Screens.earn(support, 1, 10);
            JumpHelper.showGoodsDetail(support.context, 301);
            GoodsDetailActivity detail = Screens.openStarted(support.context);

            redeem(detail);

            Screens.waitFor(() -> detail.exchangedModel != null);
            String code = detail.exchangedModel.extParam.get("Card code");
            assertTrue(code, code.startsWith("CARD-"));
            // the card-code dialog instead of the result page; its sure opens the result
            Dialog card = ShadowDialog.getLatestDialog();
            assertEquals(detail.getString(R.string.cd_card_code_tips),
                    ((TextView) card.findViewById(R.id.dialog_tips_content_tv)).getText().toString());
            card.findViewById(R.id.dialog_tips_sure_tv).performClick();
            RedeemResultActivity result = Screens.openStarted(support.context);
            assertNotNull(Screens.find(result, code));
            JumpHelper.showOrderDetail(support.context, detail.exchangedModel.orderId);
            OrderDetailActivity order = Screens.openStarted(support.context);
            // the card's header is inflated once the order is answered
            Screens.waitFor(() -> order.findViewById(R.id.goods_pwd_tv) != null
                    && code.contentEquals(((TextView) order.findViewById(R.id.goods_pwd_tv)).getText()));
        } finally {
            shop.stop();
        }
    }
}
