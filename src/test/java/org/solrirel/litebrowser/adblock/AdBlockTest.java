package org.solrirel.litebrowser.adblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.solrirel.R;
import org.solrirel.litebrowser.adblock.server.AdBlockServer;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivityTest;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.sp.SharedPrefInstance;

@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdBlockServer server;
    private ActivityController<LiteBrowserActivity> browser;

    /** A fresh process: the ad-block singletons start again from the stored settings and files. */
    static void restart() throws ReflectiveOperationException {
        LiteBrowserActivityTest.freshProp();
        for (Class<?> type : new Class<?>[]{AdBlock.class, AdBlockHostFileManager.class, AdProp.class,
                SharedPrefInstance.class, DownloadDataManager.class, AdBlockJsMgr.class}) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    private static void writeFile(android.content.Context context, String name, String text) throws java.io.IOException {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(context.getFileStreamPath(name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** The browser as SafeBrowserUtils.startSafetyBrowser opens it. */
    private static ActivityController<LiteBrowserActivity> openBrowser() {
        return Robolectric.buildActivity(LiteBrowserActivity.class,
                new Intent().putExtra("isFromSecurity", "isFromSecurity")).setup();
    }

    /** Types the address, goes, and lets the tab's web view report the start of the page. */
    private static WebView visit(LiteBrowserActivity activity, String url) {
        android.widget.EditText input = (android.widget.EditText) activity.findViewById(R.id.address_input);
        input.setText(url);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return web;
    }

    static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Before
    public void serve() throws Exception {
        server = new AdBlockServer(0, 2, new File(AdBlockServer.DATA_FILE));
        writeFile(app, BrowserCommonProp.FILE_NAME,
                "adblock.url=" + server.url() + "\nadblock.is_cloud_enable=1\nadblock.file_version_code=2\n");
        restart();
        // The host app hands the safe browser its package name (SafeBrowserInitConfig).
        org.solrirel.init.SafeBrowserInitConfig.Builder.newInstance().initPackageName(app.getPackageName()).build(app);
    }

    @After
    public void stop() throws ReflectiveOperationException {
        if (browser != null) {
            browser.pause().stop().destroy();
        }
        LiteBrowserActivityTest.finishDataWork();
        server.stop();
        // The next test's browser starts as in a fresh process: its engine manager reads that app's choice.
        java.lang.reflect.Field engines = org.solrirel.litebrowser.search.manager.SearchBrowserEngMgr.class.getDeclaredField("instance");
        engines.setAccessible(true);
        engines.set(null, null);
    }

    private Activity settings() {
        return Robolectric.buildActivity(AdBlockSettingActivity.class).setup().get();
    }

    /** A row of the switches' item, the list's second: blocking, its prompt, the marked ads. */
    private static android.view.View row(Activity settings, int id) {
        android.view.ViewGroup list = (android.view.ViewGroup) settings.findViewById(R.id.rv_ad_block_setting_content);
        return list.getChildAt(1).findViewById(id);
    }

    /** The blocking switch's row, tapped by a finger on the screen. */
    private static void tapBlockSwitch(Activity settings) {
        LiteBrowserActivityTest.touch(row(settings, R.id.fl_ad_block_setting_block));
    }

    /** Loads a page in the browser and hands its web view client a sub-request. */
    private boolean blocked(WebView page, String url) {
        return shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(url)) != null;
    }

    /**
     * BR-9: turned on in the settings, the rule list is fetched from the server; the page's ad
     * requests are then blocked, counted and the count shown in the settings, where it is cleared;
     * the settings close by their back image.
     */
    @Test
    public void switchedOnFetchesTheListAndBlocksAdsWhoseCountIsCleared() throws Exception {
        tapBlockSwitch(settings());
        BookMarkAndHistoryActivityTest.waitFor(() -> app.getFileStreamPath(AdBlock.BLOCK_HOST_FILE_NAME).exists()
                && SharedPrefInstance.getInstance(app).getHostFileVersionCode() == 2);
        assertEquals(1, server.requests());

        browser = openBrowser();
        WebView page = visit(browser.get(), "http://news.example.com/today");
        BookMarkAndHistoryActivityTest.waitFor(() ->
                AdBlock.getInstance(app).isAd("http://ads.example.net/x", "http://news.example.com/"));
        assertTrue(blocked(page, "http://ads.example.net/banner.js"));
        assertFalse(blocked(page, "http://news.example.com/story.jpg"));
        assertTrue(blocked(page, "http://ads.example.net/popup.js"));
        assertEquals(2, SharedPrefInstance.getInstance(app).getAdBlockCount());

        Activity settings = settings();
        TextView count = (TextView) settings.findViewById(R.id.block_count);
        BookMarkAndHistoryActivityTest.waitFor(() -> "2".equals(count.getText().toString()));
        LiteBrowserActivityTest.touch(settings.findViewById(R.id.ll_ad_block_setting_clear));
        LiteBrowserActivityTest.touch(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        assertEquals(0, SharedPrefInstance.getInstance(app).getAdBlockCount());
        BookMarkAndHistoryActivityTest.waitFor(() -> "0".equals(count.getText().toString()));
        LiteBrowserActivityTest.touch(settings.findViewById(R.id.iv_adblock_setting_back));
        assertTrue(settings.isFinishing());
    }

    /** A long count is shown smaller; once cleared, the 0 is shown at the full size again. */
    @Test
    public void clearedCountIsShownFullSizeAgain() throws Exception {
        SharedPrefInstance.getInstance(app).setAdBlockCount(app, 1234L);
        Activity settings = settings();
        TextView count = (TextView) settings.findViewById(R.id.block_count);
        BookMarkAndHistoryActivityTest.waitFor(() -> "1234".equals(count.getText().toString()));
        android.util.DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 36, metrics),
                count.getTextSize(), 0.01f);

        LiteBrowserActivityTest.touch(settings.findViewById(R.id.ll_ad_block_setting_clear));
        LiteBrowserActivityTest.touch(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));
        BookMarkAndHistoryActivityTest.waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 45, metrics),
                count.getTextSize(), 0.01f);
    }

    /** The rules: "||" prefixes, "$third-party" only from another site, and text inside a URL; off stops it (2f-7). */
    @Test
    public void rulesMatchAndTheSwitchStopsThem() throws Exception {
        Activity settings = settings();
        tapBlockSwitch(settings);
        BookMarkAndHistoryActivityTest.waitFor(() -> app.getFileStreamPath(AdBlock.BLOCK_HOST_FILE_NAME).exists());
        AdBlock adBlock = AdBlock.getInstance(app);
        BookMarkAndHistoryActivityTest.waitFor(() ->
                adBlock.isAd("http://tracker.example.org/t.gif", "http://news.example.com/"));
        assertFalse(adBlock.isAd("http://tracker.example.org/t.gif", "http://www.example.org/"));
        assertTrue(adBlock.isAd("http://cdn.example.com/banner/ad_1.png", "http://news.example.com/"));
        assertFalse(adBlock.isAd("http://cdn.example.com/banner/logo.png", "http://news.example.com/"));

        tapBlockSwitch(settings);
        assertFalse(adBlock.isAd("http://ads.example.net/banner.js", "http://news.example.com/"));
    }

    /** BR-9: the browser fetches the list on start when the cloud version is higher and none came in three days. */
    @Test
    public void browserFetchesANewerListWhenDue() throws Exception {
        SharedPrefInstance.getInstance(app).setIsAdBlockEnable(true);
        browser = openBrowser();
        BookMarkAndHistoryActivityTest.waitFor(() -> SharedPrefInstance.getInstance(app).getHostFileVersionCode() == 2);
        browser.pause().stop();
        browser.start();
        Thread.sleep(200);
        assertEquals(1, server.requests());
    }

    /**
     * BR-10: an ad marked on a page (mark_ad.js's callback) is saved for its site, hidden again on
     * the site's next page (remove_marked_ad.js), listed in the manager and deleted there.
     */
    @Test
    public void markedAdIsSavedReappliedAndDeleted() throws Exception {
        Activity settings = settings();
        tapBlockSwitch(settings);
        BookMarkAndHistoryActivityTest.waitFor(() -> app.getFileStreamPath(AdBlock.BLOCK_HOST_FILE_NAME).exists());
        browser = openBrowser();
        WebView page = visit(browser.get(), "http://news.example.com/today");
        assertTrue(AdBlockJsMgr.getInstance(app).getMarkAdJsStr("http://news.example.com/promo.png", 5, 300)
                .contains("function removeAdElementAndSaveInfo("));
        AdBlockJavascriptInterface js = (AdBlockJavascriptInterface) shadowOf(page).getJavascriptInterface("adblock");
        js.addAdBlockRule("http://news.example.com/today", "{\"tag\":\"img\",\"url\":\"http://news.example.com/promo.png\"}");
        BookMarkAndHistoryActivityTest.waitFor(() -> rules() == 1);

        shadowOf(page).getWebViewClient().onPageFinished(page, "http://news.example.com/sports");
        BookMarkAndHistoryActivityTest.waitFor(() -> {
            String js2 = shadowOf(page).getLastLoadedUrl();
            return js2.startsWith("javascript:") && js2.contains("removeMarkedAd(") && js2.contains("promo.png")
                    && js2.contains("function removeMarkedAd(");
        });

        LiteBrowserActivityTest.touch(row(settings, R.id.fl_ad_block_setting_mark));
        Activity manage = Robolectric.buildActivity(MarkedAdManageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.ll_marked_ad_list);
        BookMarkAndHistoryActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        LiteBrowserActivityTest.tap(manage.findViewById(R.id.ll_marked_ad_delete));
        BookMarkAndHistoryActivityTest.waitFor(() -> rules() == 0);
    }

    private int rules() {
        android.database.Cursor c = MarkedAdRuleDbHelper.getAllRuleOrderByHost(app.getContentResolver());
        try {
            return c == null ? -1 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
