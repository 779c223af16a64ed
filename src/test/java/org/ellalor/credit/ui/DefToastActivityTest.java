package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.utils.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefToastActivityTest {
    private final CreditTestSupport support = new CreditTestSupport();
    private final Application app = (Application) support.context;

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    private String shownToast(Boolean completed, long credit, long currentCredit) {
        Utils.showScoreToast(app, completed, credit, currentCredit);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DefToastActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Robolectric.buildActivity(DefToastActivity.class, intent).setup();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.credit_score_tv))
                .getText().toString();
    }

    @Test
    public void pointsGivenShowADialogAndAToast() {
        assertEquals("+30 points", shownToast(null, 30, 30));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pointsWaitingToBeClaimedShowANotice() {
        assertEquals("20 points waiting to be claimed", shownToast(false, 20, 0));
    }
}
