package com.renrenor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellanor.cleaner.R;
import com.bellanor.cleaner.app.BoosterApplication;
import com.lib.promote.prefs.PromotePrefs;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.ui.BoostMainActivity;
import com.renrenor.tools.booster.ui.HomeActivity;
import com.renrenor.tools.booster.ui.SettingActivity;
import com.renrenor.tools.booster.ui.SettingDesktopActivity;
import com.renrenor.tools.booster.whitelist.AddUserWhiteListActivity;

import org.ellalor.activity.ActivityController;
import org.ellalor.booster.account.ActivityNameStacks;
import org.ellalor.booster.reward.RewardAdProp;
import org.ellalor.credit.Credit;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.server.CreditServer;
import org.ellalor.credit.utils.CreditSdkProp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * The booster's credit glue against the credit server replacement: CR-1 a done task is reported
 * and CR-3 its points float over the screen; CR-2 each task opens its page; CR-4 the
 * not-enough-points dialog; CR-6 the credit action service; CR-8 the credit page's dialog after a
 * resume; AB-4 a game's video request reaches the reward screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditGlueTest {
    private final CreditTestSupport support = new CreditTestSupport();
    private Application app;

    @Before
    public void setUp() throws Exception {
        support.start();
        app = (Application) support.context;
        // the server's tasks with the booster's own: 70 boost (points at once), 78 feedback
        support.server.stop();
        File data = new File(app.getFilesDir(), "credit-data.txt");
        String tasks = new String(Files.readAllBytes(new File("stubs/server/org/ellalor/credit/server/credit-data.txt").toPath()),
                StandardCharsets.UTF_8) + "\ntask=70|70|1|15|1|4|Boost|Boost your phone\ntask=78|78|1|5|1|5|Feedback|Tell us\n";
        Files.write(data.toPath(), tasks.getBytes(StandardCharsets.UTF_8));
        support.server = new CreditServer(0, data);
        support.writeFilesProp(CreditSdkProp.PROP_FILE,
                "credit.host1=" + support.server.host() + "\ncredit.host2=" + support.server.host() + "\n");
        CreditSdkProp.reload(app);
        Credit.initUIConfig(app);
        support.runStartedService();
        CreditTestSupport.waitFor(() -> support.count(100, null) == 5
                && CreditScoreFactory.getLong(app, "key_goods_update_time", 0) > 0);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // a new process has started nothing yet
        }
        // nor has it a screen open: an earlier test's, kept in this static list, would be the
        // newest, and one the tip stays off (the store, say) kept the points from floating
        Field open = ActivityNameStacks.class.getDeclaredField("names");
        open.setAccessible(true);
        ((List<?>) open.get(ActivityNameStacks.get())).clear();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void aDoneTaskIsReportedAndItsPointsFloatOverTheScreen() throws Exception {
        // the app's start keeps its context where the glue reads it
        BoosterApplication.appContext = app;
        PromotePrefs.setBoolean(app, "SP_TASK_RESULT_OPEN", true);
        CreditTaskHelper.uploadTask(70);
        CreditTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return CreditScoreFactory.getScore(app) == 15 && CoinTipManager.getInstance(app).tipView != null;
        });
        View tip = CoinTipManager.getInstance(app).tipView;
        assertEquals("15", ((TextView) tip.findViewById(R.id.titlebar_point_tv)).getText().toString());
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WINDOW_SERVICE))).getViews().contains(tip));
    }

    private static final String WINDOW_SERVICE = android.content.Context.WINDOW_SERVICE;

    private String pageOf(int taskId) {
        CreditTaskHelper.jumpToTaskPage(app, taskId);
        Intent page = shadowOf(app).getNextStartedActivity();
        return page.getComponent().getClassName();
    }

    @Test
    public void eachTaskOpensItsPage() {
        assertEquals(BoostMainActivity.class.getName(), pageOf(70));
        assertEquals(CpuTempDetectorActivity.class.getName(), pageOf(72));
        assertEquals(SettingActivity.class.getName(), pageOf(73));
        assertEquals(AddUserWhiteListActivity.class.getName(), pageOf(76));
        assertEquals(SettingDesktopActivity.class.getName(), pageOf(77));
        assertEquals(FeedbackActivity.class.getName(), pageOf(78));
        assertEquals(HomeActivity.class.getName(), pageOf(81));
        CreditTaskHelper.jumpToTaskPage(app, 69);
        Intent reward = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardLoadingActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(18, reward.getIntExtra("type", 0));
    }

    @Test
    public void theNotEnoughPointsDialogOffersAVideo() {
        NotEnoughPointsDialog dialog = Robolectric.buildActivity(NotEnoughPointsDialog.class).setup().get();
        assertEquals(app.getString(R.string.get_few_points_now, RewardAdProp.getInstance(app).getRewardCreditScore()),
                ((TextView) dialog.findViewById(R.id.reward_video_tv)).getText().toString());
        dialog.findViewById(R.id.reward_video_tv).performClick();
        Intent reward = shadowOf(dialog).getNextStartedActivity();
        assertEquals(RewardLoadingActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(19, reward.getIntExtra("type", 0));
        assertTrue(dialog.isFinishing());
    }

    private void handle(Intent event) {
        Intent intent = new Intent(event).setAction(app.getPackageName() + ".credit.handleService");
        Robolectric.buildService(CreditActionService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theCreditActionServiceTakesTheEventsNoScreenListensFor() throws Exception {
        handle(new Intent().putExtra("key_type", "com.ellalor.credit.NOT_ENOUGH_TO_BUY").putExtra("key_goods_type", 1));
        assertEquals(NotEnoughPointsDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        handle(new Intent().putExtra("key_type", "com.ellalor.credit.NOT_ENOUGH_TO_BUY").putExtra("key_goods_type", 2));
        assertEquals(20, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
        handle(new Intent().putExtra("key_type", "com.ellalor.credit.TASK_CLICK").putExtra("KEY_TASK_ID", 78));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a cloud update of reward_ad.prop is read again
        support.writeFilesProp("reward_ad.prop", "reward.score=45\n");
        Robolectric.buildService(CreditActionService.class, new Intent("CreditActionService.update_cloud_files")
                .putExtra("fileName", "reward_ad.prop")).create().startCommand(0, 1);
        CreditTestSupport.waitFor(() -> RewardAdProp.getInstance(app).getRewardCreditScore() == 45);
    }

    @Test
    public void theCreditPageShowsItsNewUserDialogThreeSecondsAfterAResume() {
        CreditScoreFactory.setScore(app, 60);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CreditTaskHelper.CreditLifecycleListener listener = new CreditTaskHelper.CreditLifecycleListener();
        listener.onResume(page, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(com.renrenor.global.utils.PrefUtils.getBoolean(app, "sp_key_new_user_spree_in_credit_show", false));
    }

    @Test
    public void aGamesVideoRequestReachesTheRewardScreen() {
        ActivityController.get().setActiveId(7);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new GameJsCallImp().showAD(game, "video", "10", true);
        Intent reward = shadowOf(game).getNextStartedActivity();
        assertEquals(RewardLoadingActivity.class.getName(), reward.getComponent().getClassName());
        assertEquals(20, reward.getIntExtra("type", 0));
        assertEquals(7, reward.getIntExtra("gameId", 0));
        assertTrue(reward.getBooleanExtra("addCredit", false));
    }
}
