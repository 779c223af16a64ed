package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.ellalor.account.core.contract.IExceptionHandler;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.utils.JumpHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** CR-17: buy VIP from the list or the VIP prompt; CR-18: the new-user gift dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class VipListActivityTest {
    private final CreditTestSupport support = new CreditTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    private void loggedInWithAVipMonthOfPoints() throws Exception {
        Screens.logIn(support);
        support.initAndSync();
        Screens.earn(support, 1, 10);
        Screens.earn(support, 3, 60);
    }

    /** Taps sure in the confirm dialog just shown and waits for the bought dialog. */
    private void confirm(Dialog confirm) throws Exception {
        confirm.findViewById(R.id.dialog_tips_sure_tv).performClick();
        // the VIP row comes with the sync the purchase starts
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipBuySuccessDialog
                && Credit.newCreditController().isVip());
    }

    @Test
    public void aVipMonthIsBoughtFromTheListAndItsTermShows() throws Exception {
        loggedInWithAVipMonthOfPoints();
        JumpHelper.showVipList(support.context);
        VipListActivity list = Screens.openStarted(support.context);
        Screens.waitForText(list, "60");

        list.findViewById(R.id.redeem_tv).performClick();
        confirm(ShadowDialog.getLatestDialog());

        JumpHelper.showVipList(support.context);
        VipListActivity vip = Screens.openStarted(support.context);
        Screens.waitFor(() -> ((TextView) vip.findViewById(R.id.deadline_tv)).length() > 0);
        assertEquals("1", ((TextView) vip.findViewById(R.id.vip_time_num_tv)).getText().toString());
        assertTrue(((TextView) vip.findViewById(R.id.start_time_tv)).getText().toString().startsWith("Starts: "));
        assertTrue(((TextView) vip.findViewById(R.id.deadline_tv)).getText().toString().startsWith("Expires: "));
    }

    @Test
    public void aPurchaseTheServerNeverGetsIsReported() throws Exception {
        final List<String> shown = new ArrayList<>();
        support.account.build(support.account.freshSdk().setExceptionHandler(new IExceptionHandler() {
            @Override
            public void handleException(Context context, int errorCode, String message) {
                shown.add(message);
            }

            @Override
            public void onLogout() {
            }
        }));
        loggedInWithAVipMonthOfPoints();
        JumpHelper.showVipList(support.context);
        VipListActivity list = Screens.openStarted(support.context);
        Screens.waitForText(list, "60");

        list.findViewById(R.id.redeem_tv).performClick();
        support.server.stop();
        shown.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_sure_tv).performClick();
        Screens.waitFor(() -> !shown.isEmpty());
    }

    @Test
    public void theVipPromptShowsOnceADayAfterItWasFirstDueAndBuys() throws Exception {
        loggedInWithAVipMonthOfPoints();
        Activity home = Robolectric.setupActivity(Activity.class);
        VipNoticeDialog.autoShow(home);
        assertNull(ShadowDialog.getLatestDialog());
        ShareDataHelper.set(home, "key_sp_last_show_vip_dia",
                ShareDataHelper.getLong(home, "key_sp_last_show_vip_dia", 0L) - 86400000L);

        VipNoticeDialog.autoShow(home);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof VipNoticeDialog);
        prompt.findViewById(R.id.redeem_layout).performClick();
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(prompt.isShowing());
        ShadowDialog.reset();
        VipNoticeDialog.autoShow(home);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theNewUserGiftAsksALoggedOutUserToLogIn() throws Exception {
        support.initAndSync();
        Activity home = Robolectric.setupActivity(Activity.class);

        NewUserSpreeDialog.show(home);

        Dialog gift = ShadowDialog.getLatestDialog();
        gift.findViewById(R.id.get_tv).performClick();
        assertFalse(gift.isShowing());
        assertEquals("com.bellanor.cleaner.ellalor.account.login", Screens.nextStarted(support.context).getAction());
        // "don't remind me" keeps it away
        NewUserSpreeDialog.show(home);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.remind_again_cb)).setChecked(true);
        ShadowDialog.reset();
        NewUserSpreeDialog.show(home);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
