package com.renrenor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.bellanor.cleaner.R;
import com.renrenor.global.utils.PrefUtils;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.credit.ui.VipListActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * CR-7: the ad-free VIP offer, once, a day or more after home first checked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFreeTipsDialogTest {
    private static final String KEY = "sp_vip_notice_dialog_show_time";
    private static final long HOUR = 3600 * 1000L;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport account = new AccountTestSupport();
        account.build(account.freshSdk());
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theOfferShowsOnceADayAfterTheFirstCheckAndOpensTheVipList() {
        AdFreeTipsDialog.showIfDue(home);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PrefUtils.getLong(home, KEY, 0) > 0);

        PrefUtils.putLong(home, KEY, System.currentTimeMillis() - 23 * HOUR);
        AdFreeTipsDialog.showIfDue(home);
        assertNull(ShadowDialog.getLatestDialog());

        PrefUtils.putLong(home, KEY, System.currentTimeMillis() - 25 * HOUR);
        AdFreeTipsDialog.showIfDue(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdFreeTipsDialog);
        assertTrue(dialog.isShowing());
        assertEquals(-1, PrefUtils.getLong(home, KEY, 0));

        dialog.findViewById(R.id.enjoy_ads_free_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(VipListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AdFreeTipsDialog.showIfDue(home);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
