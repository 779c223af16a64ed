package org.solrirel.litebrowser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.R;
import org.solrirel.litebrowser.dialog.WebViewUnavailableDialogActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

@RunWith(RobolectricTestRunner.class)
public class BrowserUtilsTest {

    @Test
    public void withoutAWebViewTheBrowserExplainsAndCloses() {
        LiteBrowserActivity browser = LiteBrowserActivityTest.open(new Intent()).get();
        BrowserUtils.handleWebViewUnavailable(browser);
        assertTrue(browser.isFinishing());
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(WebViewUnavailableDialogActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(WebViewUnavailableDialogActivity.class, started).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(browser.getString(R.string.webview_unavailable_tips), shadowOf(dialog).getMessage().toString());
        LiteBrowserActivityTest.finishDataWork();
    }
}
