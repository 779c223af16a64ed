package org.ellalor.account.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.core.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
    }

    @Test
    public void theLoadingDialogShowsItsMessageUntilDismissed() throws Exception {
        new AccountTestSupport().freshSdk().build();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        screen.showLoading("Signing in");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Signing in", ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        screen.dismissLoading();
        assertFalse(dialog.isShowing());
    }
}
