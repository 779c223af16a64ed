package org.ellalor.credit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bellanor.cleaner.app.ProcessStarter;
import com.ellalor.credit.ui.R;
import com.renrenor.account.CreditActionService;
import com.renrenor.account.NotEnoughPointsDialog;

import java.time.Duration;

import org.ellalor.account.core.AccountTestSupport;
import org.ellalor.account.ui.view.AccountUIHelper;
import org.ellalor.account.ui.view.LoginActivity;
import org.ellalor.account.ui.view.ProfileCenterActivity;
import org.ellalor.credit.CreditTestSupport;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.utils.JumpHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.IdentityUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;

/**
 * The credit and account screens as the app's own start configures them (AppInitializer's
 * AccountHost and UIController), against the server replacements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TALL)
public class AppStartScreensTest {
    private final CreditTestSupport support = new CreditTestSupport();
    private final Application app = (Application) support.context;

    @Before
    public void setUp() throws Exception {
        support.start();
        // an activated install, its id where the modules read it
        IdentityUtils.setClientId(app, "client-1");
        // a new main process: the app's start replaces the account SDK's test configuration
        ProcessStarter.start(app.getPackageName());
        shadowOf(app).clearStartedServices();
        support.initAndSync();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    private int count(int event) {
        return app.getSharedPreferences("statistics", Context.MODE_MULTI_PROCESS).getInt(String.valueOf(event), 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCentreShowsTheNewUserGiftThreeSecondsAfterItOpensAndItsCloseClosesIt() throws Exception {
        Screens.earn(support, 1, 10);
        Screens.earn(support, 3, 60);
        JumpHelper.showCreditCenter(app);
        Screens.openStarted(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof NewUserSpreeDialog);
        // the close image stands out from the dialog's background beside it
        View close = gift.findViewById(R.id.gift_packs_close_img);
        View content = (View) close.getParent();
        Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(shot));
        int y = close.getTop() + close.getHeight() / 2;
        assertNotEquals(shot.getPixel(close.getRight() + 1, y), shot.getPixel(close.getLeft() + close.getWidth() / 2, y));
        close.performClick();
        assertFalse(gift.isShowing());
    }

    @Test
    public void theCentresPageEventReachesTheAppsStatistics() throws Exception {
        int before = count(67240565);
        JumpHelper.showCreditCenter(app);
        Screens.openStarted(app);
        assertEquals(before + 1, count(67240565));
    }

    @Test
    public void tooFewPointsOpenTheAppsDialogOnly() throws Exception {
        Screens.logIn(support);
        Screens.earn(support, 1, 10);
        JumpHelper.showGoodsDetail(app, 101);
        GoodsDetailActivity detail = Screens.openStarted(app);
        Screens.waitFor(() -> detail.goods != null);
        detail.findViewById(R.id.exchanged_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_sure_tv).performClick();

        Intent[] event = new Intent[1];
        Screens.waitFor(() -> (event[0] = shadowOf(app).getNextStartedService()) != null
                && "com.ellalor.credit.NOT_ENOUGH_TO_BUY".equals(event[0].getStringExtra("key_type")));
        assertNull(detail.exchangedModel);
        assertEquals(10, CreditScoreFactory.getScore(app));
        Robolectric.buildService(CreditActionService.class, event[0]).create().startCommand(0, 1);
        assertEquals(NotEnoughPointsDialog.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing() || dialog.findViewById(R.id.dialog_tips_watch_video_tv) == null);
        }
    }

    @Test
    public void aWrongPasswordShowsSignInFailed() throws Exception {
        AccountUIHelper.startLogin(app);
        LoginActivity login = Screens.openStarted(app);
        ((EditText) login.findViewById(R.id.email_et)).setText(AccountTestSupport.EMAIL);
        ((EditText) login.findViewById(R.id.password_et)).setText("guess");
        login.findViewById(R.id.email_login_btn).performClick();
        Screens.waitFor(() -> ShadowToast.showedToast("Sign in failed"));
    }

    @Test
    public void theLoggedInAvatarOpensTheProfileCentre() throws Exception {
        Screens.logIn(support);
        JumpHelper.showCreditCenter(app);
        CreditCenterActivity centre = Screens.openStarted(app);
        centre.findViewById(R.id.credit_titlebar_right).performClick();
        assertTrue(Screens.openStarted(app) instanceof ProfileCenterActivity);
    }

    @Test
    public void eachCreditScreenClosesWithItsOwnBackImage() throws Exception {
        Screens.logIn(support);
        Runnable[] starts = {
                () -> JumpHelper.showCreditCenter(app),
                () -> JumpHelper.showStore(app),
                () -> JumpHelper.showGoodsDetail(app, 101),
                () -> JumpHelper.showRedeemResult(app, new CreditExchangeModel()),
                () -> JumpHelper.showExchangedList(app),
                () -> JumpHelper.showOrderDetail(app, "1"),
                () -> JumpHelper.showPointDetail(app, false),
                () -> JumpHelper.goInviteFriend(app, "Join me", "Points for both of us"),
                // as the invite page's rules start it
                () -> app.startActivity(new Intent(app, CreditInviteRulesActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)),
                () -> JumpHelper.showVipList(app),
                () -> JumpHelper.showGameCenter(app),
        };
        for (Runnable start : starts) {
            start.run();
            Activity screen = Screens.openStarted(app);
            LiteBrowserActivityTest.touch(screen.findViewById(R.id.credit_titlebar_back_img));
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        // the game page has no bar: a touch at the window's top reaches the page
        JumpHelper.playH5Game(app, 1, null);
        H5GameActivity game = Screens.openStarted(app);
        boolean[] touched = {false};
        ((View) game.gameWebView.getParent()).setOnTouchListener((view, event) -> touched[0] = true);
        long now = SystemClock.uptimeMillis();
        game.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        assertTrue(touched[0]);
    }
}
