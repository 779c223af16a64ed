package org.solrirel.litebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.R;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.main.PrivacyTextActivity;
import org.solrirel.litebrowser.sp.SharedPrefInstance;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void menuSettingsOpenThePolicyPageWhichClosesByItsBack() throws Exception {
        LiteBrowserActivityTest.writeFile(RuntimeEnvironment.getApplication(), "browser_common_new.prop",
                "browser.privacypolicy=https://policy.example.com/privacy\n");
        LiteBrowserActivityTest.freshProp();
        ActivityController<LiteBrowserActivity> browser = LiteBrowserActivityTest.open(new Intent());
        browser.get().findViewById(R.id.fl_address_bar_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_menu_popup_item_setting).performClick();
        Intent settings = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        ListView items = (ListView) setting.findViewById(R.id.lv_app_setting);
        assertEquals(3, items.getAdapter().getCount());
        // the rows lie under the title bar, on the screen
        assertEquals(3, items.getChildCount());
        LiteBrowserActivityTest.touch(items.getChildAt(2));
        Intent policy = shadowOf(setting).getNextStartedActivity();
        assertEquals(PrivacyTextActivity.class.getName(), policy.getComponent().getClassName());

        PrivacyTextActivity page = Robolectric.buildActivity(PrivacyTextActivity.class, policy).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview_guide_privacy_url);
        assertEquals("https://policy.example.com/privacy", shadowOf(web).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        // the page starts under the title bar, high on the screen (Robolectric's web view measures no size of its own)
        assertTrue(web.getTop() < page.getWindow().getDecorView().getHeight() / 2);
        // its own back image closes it
        LiteBrowserActivityTest.touch(page.findViewById(R.id.back_icon));
        assertTrue(page.isFinishing());
        LiteBrowserActivityTest.finishDataWork();
    }

    @Test
    public void passwordRowTellsOfTheManagerOnceAPasswordIsSet() throws Exception {
        SharedPrefInstance prefs = SharedPrefInstance.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveIsFirstOpenPrivacyBox(true);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        // the password is set on the screen the row opens; the settings come back into view
        prefs.saveIsFirstOpenPrivacyBox(false);
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) setting.findViewById(R.id.lv_app_setting);
        TextView title = (TextView) items.getChildAt(0).findViewById(R.id.data_name);
        assertEquals(setting.getString(R.string.setting_password_manager), title.getText().toString());
    }
}
