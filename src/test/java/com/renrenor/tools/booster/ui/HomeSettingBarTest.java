package com.renrenor.tools.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.albeno.popularize.dialog.BrowserPopularityDialog;
import com.albeno.popularize.dialog.LauncherPopularityDialog;
import com.renrenor.global.utils.PrefUtils;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.cpu.ui.CpuTempDetectorActivity;
import com.renrenor.tools.booster.feedback.FeedbackActivity;
import com.renrenor.tools.booster.service.CoreService;
import com.renrenor.tools.booster.ui.splash.IntroActivity;

import org.ellalor.account.core.AccountTestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.PrivacyTextActivity;

/**
 * HOME-2: the drawer's account header and tool entries open their screens; HOME-4: the safe
 * browser guide; AV-1: the launcher and browser promotions.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingBarTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AccountTestSupport account = new AccountTestSupport();
        account.build(account.freshSdk());
        PrefUtils.setBoolean(account.context, "sp_key_intro_finished", true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachToolEntryOpensItsScreen() {
        assertEquals(CpuTempDetectorActivity.class.getName(),
                click(R.id.home_settingbar_layout_up_cpu_cool_down).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(),
                click(R.id.home_settingbar_layout_down_setting).getComponent().getClassName());
        assertTrue(PrefUtils.getBoolean(home, "sp_key_is_use_setting_module", false));
        assertEquals(FeedbackActivity.class.getName(),
                click(R.id.home_settingbar_layout_down_feedback).getComponent().getClassName());
        assertEquals(SettingDesktopActivity.class.getName(),
                click(R.id.home_settingbar_layout_down_desktop_shortcuts).getComponent().getClassName());

        home.findViewById(R.id.home_settingbar_layout_down_update).performClick();
        Intent update;
        do {
            // past the services the app's start brought up (its account daemon keeps CoreService up)
            update = shadowOf(home.getApplication()).getNextStartedService();
        } while (!"com.renrenor.tools.booster.CUGD".equals(update.getAction()));
        assertEquals(CoreService.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void theLoggedOutHeaderStartsTheLogin() {
        Intent login = click(R.id.account_layout);
        assertEquals(org.ellalor.account.ui.view.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(home.getString(R.string.login),
                ((android.widget.TextView) home.findViewById(R.id.account_name_tv)).getText().toString());
    }

    @Test
    public void theSafeBrowserGoesThroughItsGuideOnce() {
        Intent guide = click(R.id.home_settingbar_layout_safe_browser);
        assertEquals(SafeBrowserGuideActivity.class.getName(), guide.getComponent().getClassName());

        SafeBrowserGuideActivity guideScreen = Robolectric.buildActivity(SafeBrowserGuideActivity.class, guide).setup().get();
        guideScreen.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(PrivacyTextActivity.class.getName(),
                shadowOf(guideScreen).getNextStartedActivity().getComponent().getClassName());
        guideScreen.findViewById(R.id.tv_start_using).performClick();
        assertEquals(LiteBrowserActivity.class.getName(),
                shadowOf(guideScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guideScreen.isFinishing());

        Intent browser = click(R.id.home_settingbar_layout_safe_browser);
        assertEquals(LiteBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getBooleanExtra("isFromSecurity", false));
    }

    @Test
    public void theLauncherPromotionOffersTheLauncherAndItsActionOpensTheStore() {
        home.findViewById(R.id.launcher_promotion_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LauncherPopularityDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.launcher_promotion_action_view).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().contains("details?id="));
    }

    @Test
    public void theBrowserPromotionInstallsFromTheWebWithoutGooglePlay() throws Exception {
        java.io.File prop = new java.io.File(home.getFilesDir(), "setting_bar_browser_popularization.prop");
        try (java.io.FileWriter writer = new java.io.FileWriter(prop)) {
            writer.write("show_hide_count=4\n");
        }
        HomeActivity shown = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shown.findViewById(R.id.home_settingbar_layout_browser).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BrowserPopularityDialog);

        dialog.findViewById(R.id.install).performClick();
        assertFalse(dialog.isShowing());
        Intent web = shadowOf(shown.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("http://www.browser-vendor.example/en/browser/"), web.getData());
    }
}
