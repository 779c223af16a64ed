package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.net.TaskPushCallback;
import org.ellalor.credit.utils.JumpHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class CreditCenterActivityTest {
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

    @Test
    public void theCentreShowsScoreFeaturedTaskGamesStoreAndTwoTabs() throws Exception {
        Credit.newCreditController().taskUpload(1, new TaskPushCallback(support.context));
        CreditTestSupport.waitFor(() -> CreditScoreFactory.getScore(support.context) == 10);
        Screens.nextStarted(support.context);

        JumpHelper.showCreditCenter(support.context);
        CreditCenterActivity centre = Screens.openStarted(support.context);

        ViewPager pager = centre.findViewById(R.id.credit_vp_content);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Daily tasks", pager.getAdapter().getPageTitle(1));
        Screens.waitForText(centre, "10");
        // the check-in is done for today, so the next task is featured
        Screens.waitForText(centre, "Clean your phone");
        Screens.waitForText(centre, "Lucky week");
        Screens.waitForText(centre, "Gift card $10");
        // logged out: the login prompt shows and the button offers the points earned
        assertEquals(View.VISIBLE, centre.findViewById(R.id.credit_unlogin_notice_tv).getVisibility());
        assertNotNull(Screens.find(centre, "Earn 10 points"));
    }
}
