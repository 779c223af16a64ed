package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellalor.credit.ui.R;

import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.net.TaskPushCallback;
import org.ellalor.credit.utils.JumpHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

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
        centre.findViewById(R.id.credit_unlogin_notice_tv).performClick();
        assertEquals("com.bellanor.cleaner.ellalor.account.login", Screens.nextStarted(support.context).getAction());
        // the points menu: points detail opens the history
        centre.findViewById(R.id.points_more_img).performClick();
        shadowOf((Application) support.context).getLatestPopupWindow().getContentView()
                .findViewById(R.id.points_detail_tv).performClick();
        assertEquals(CreditHistoryActivity.class.getName(),
                Screens.nextStarted(support.context).getComponent().getClassName());
    }

    @Test
    public void theDailyTasksTabListsTheTaskToClaimFirstAndTheOpenTaskLast() throws Exception {
        Screens.earn(support, 1, 10);
        Credit.newCreditController().taskUpload(2, new TaskPushCallback(support.context));
        CreditTestSupport.waitFor(() -> CreditTaskModel.loadTaskById(support.context, 2).completeState == 2);

        JumpHelper.showCreditCenter(support.context);
        CreditCenterActivity centre = Screens.openStarted(support.context);
        ((ViewPager) centre.findViewById(R.id.credit_vp_content)).setCurrentItem(1);
        TaskListFragment tab = null;
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskListFragment) {
                tab = (TaskListFragment) f;
            }
        }
        View list = tab.recyclerview;
        Screens.waitFor(() -> Screens.find(list, "Invite a friend") != null);

        // the server lists check-in (done), clean (points to claim), invite (open)
        View claim = Screens.find(list, "Clean your phone");
        View done = Screens.find(list, "Daily check-in");
        View open = Screens.find(list, "Invite a friend");
        assertTrue(top(claim) < top(done));
        assertTrue(top(done) < top(open));
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theAvatarOfALoggedOutUserOpensTheLogIn() throws Exception {
        JumpHelper.showCreditCenter(support.context);
        CreditCenterActivity centre = Screens.openStarted(support.context);

        LiteBrowserActivityTest.touch(centre.findViewById(R.id.credit_titlebar_right));

        assertEquals("com.bellanor.cleaner.ellalor.account.login", Screens.nextStarted(support.context).getAction());
    }
}
