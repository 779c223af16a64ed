package org.solrirel.litebrowser.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.utils.UIUtils;

@RunWith(RobolectricTestRunner.class)
public class CommonToastTest {
    private ActivityController<LiteBrowserActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
        LiteBrowserActivityTest.finishDataWork();
    }

    /** Two downloads started a second apart: each "download started" toast goes away two seconds after it came. */
    @Test
    public void eachToastGoesAwayTwoSecondsAfterItCame() {
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        UIUtils.showCommonToast(activity, "Download started", CommonToast.KEY_DOWNLOAD_TOAST);
        Dialog first = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UIUtils.showCommonToast(activity, "Download started", CommonToast.KEY_DOWNLOAD_TOAST);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing() && second.isShowing());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(second.isShowing());
    }
}
