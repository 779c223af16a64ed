package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.superman.suggestion.SuggestionFetcher;
import com.superman.suggestion.server.SuggestionServer;
import com.superman.urlcheck.server.UrlCheckServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.solrirel.launcher.snsshare.SnsShareDialogActivity;
import org.solrirel.R;
import org.solrirel.litebrowser.adblock.BrowserCommonProp;
import org.solrirel.litebrowser.bookmark.BookMarkAndHistoryActivity;
import org.solrirel.litebrowser.bookmark.BookmarksHelper;
import org.solrirel.litebrowser.download.DownloadListActivity;
import org.solrirel.litebrowser.download.DownloadService;
import org.solrirel.litebrowser.password.ui.activity.PatternActivityTest;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.litebrowser.search.manager.SearchBrowserEngMgr;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.widgets.addressbar.AddressSuggestionItem;
import org.solrirel.searchprotocol.lib.SEInfo;

@RunWith(RobolectricTestRunner.class)
public class LiteBrowserActivityTest {
    @Rule
    public final TestRule noon = atNoon();

    private ActivityController<LiteBrowserActivity> controller;

    /** The browser as SafeBrowserUtils.startSafetyBrowser opens it. */
    public static ActivityController<LiteBrowserActivity> open(Intent intent) {
        // A user types with the touch screen: a field that loses focus does not take it back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return Robolectric.buildActivity(LiteBrowserActivity.class,
                intent.putExtra("isFromSecurity", "isFromSecurity")).setup();
    }

    public static void writeFile(Context context, String name, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath(name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** The page the browser shows: its tab's web view, put in the tab container on leaving home. */
    public static WebView page(LiteBrowserActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0);
    }

    /** A fresh process: the browser's cloud settings are read again from the files dir. */
    public static void freshProp() throws ReflectiveOperationException {
        java.lang.reflect.Field f = BrowserCommonProp.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Waits until the browser's data threads have done all that was sent to them (such as the
     * history truncation each stop sends), so that none of a test's work outlives it: Robolectric
     * makes a content provider on its first use, so a late query would make the next test's
     * provider on this test's database.
     */
    public static void finishDataWork() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            String name = looper.getThread().getName();
            if (name.equals("browserdatathread") || name.equals("downloaddatathread")) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * Puts the local time at noon while a test runs, and the run's own zone back at its end: the
     * history lists a visit under the day it is read on, so a test run across midnight would find
     * the visit it made under yesterday.
     */
    public static TestRule atNoon() {
        return new ExternalResource() {
            private TimeZone zone;

            @Override
            protected void before() {
                zone = TimeZone.getDefault();
                long day = TimeUnit.DAYS.toMillis(1);
                long offset = Math.floorMod(day / 2 - System.currentTimeMillis(), day);
                TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "noon"));
            }

            @Override
            protected void after() {
                TimeZone.setDefault(zone);
            }
        };
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        finishDataWork();
    }

    @Test
    public void opensOnItsHomePage() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_view).getVisibility());
        assertTrue(SharedPrefInstance.getInstance(activity).retrieveIsPrivacyBoxLocked());
    }

    @Test
    public void typedAddressLoadsThePage() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.setText("example.com/news");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.com/news", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void typedWordsSearchWithTheEngine() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.setText("funny cats");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http") && url.contains("funny+cats"));
    }

    /** Loads the URL in the browser's tab and lets the web view report the start of the page. */
    public static WebView visit(LiteBrowserActivity activity, String url) {
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.setText(url);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView web = page(activity);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return web;
    }

    /** Whether a user sees the view: shown, with a size, and (a container) holding something shown. */
    private static boolean shows(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** A user's tap on a control of the screen: it is shown, has a size and its icon or label, and takes the tap. */
    public static void tap(View control) {
        ShadowLooper.idleMainLooper();
        assertTrue(control + " is not shown", shows(control));
        assertTrue(control.performClick());
    }

    /** A user's finger on the middle of the control: the screen hands the touch to whatever lies there. */
    public static void touch(View control) {
        ShadowLooper.idleMainLooper();
        assertTrue(control + " is not shown", shows(control));
        int[] at = new int[2];
        control.getLocationInWindow(at);
        touch(control.getRootView(), at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f);
    }

    /** A user's finger at a point of the window: whatever lies there takes the touch. */
    public static void touch(View window, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The browser, its website check pointed at the replacement server by a newer prop. */
    private LiteBrowserActivity openCheckedBy(UrlCheckServer server) throws Exception {
        writeFile(RuntimeEnvironment.getApplication(), "browser_common_new.prop",
                "websitecheck.release.url=" + server.url() + "\n");
        freshProp();
        controller = open(new Intent());
        return controller.get();
    }

    @Test
    public void badSiteShowsItsWarning() throws Exception {
        UrlCheckServer server = new UrlCheckServer(0, new File(UrlCheckServer.DATA_FILE));
        try {
            LiteBrowserActivity activity = openCheckedBy(server);
            visit(activity, "http://www.phishing.test/login");
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(warning.isShowing());
            assertEquals(activity.getString(R.string.popup_window_website_check_title_fishing),
                    ((TextView) warning.getContentView().findViewById(R.id.tv_popup_website_check_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void siteCheckIconAndClearButtonTakeTheirTaps() throws Exception {
        UrlCheckServer server = new UrlCheckServer(0, new File(UrlCheckServer.DATA_FILE));
        try {
            LiteBrowserActivity activity = openCheckedBy(server);
            visit(activity, "http://example.com/");
            View icon = activity.findViewById(R.id.website_check_icon);
            waitFor(() -> icon.getVisibility() == View.VISIBLE);
            tap(activity.findViewById(R.id.website_check_icon_layout));
            PopupWindow check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(check.isShowing());
            assertEquals(activity.getString(R.string.popup_window_website_check_title_safe),
                    ((TextView) check.getContentView().findViewById(R.id.tv_popup_website_check_title)).getText().toString());
            check.dismiss();

            EditText input = (EditText) activity.findViewById(R.id.address_input);
            input.requestFocus();
            input.setText("red fox");
            tap(activity.findViewById(R.id.clear_btn_layout));
            assertEquals("", input.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void typedWordsComeBackAsSuggestions() throws Exception {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        visit(activity, "funny cats");
        // the search is stored in the background before the typed word is looked up
        finishDataWork();
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.requestFocus();
        input.setText("fun");
        ListView suggestions = (ListView) activity.findViewById(R.id.suggestion_listview);
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestion_view).getVisibility());
        assertEquals("funny cats", ((AddressSuggestionItem) suggestions.getAdapter().getItem(0)).title);
    }

    /** The suggestion server serving the lines ("phrase" or "phrase|url"), and the browser opened to use it. */
    private SuggestionServer suggesting(String lines) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        writeFile(app, "words.txt", lines);
        SuggestionServer server = new SuggestionServer(0, app.getFileStreamPath("words.txt"));
        writeFile(app, SuggestionFetcher.PROP_FILE, "suggest_url=" + server.url() + "\n");
        controller = open(new Intent());
        return server;
    }

    /** Types the word into the focused address bar and waits for its suggestions' rows to show. */
    private static ListView type(LiteBrowserActivity activity, String word, int count) throws Exception {
        ((EditText) activity.findViewById(R.id.address_input)).setText(word);
        // the typed word is sent for suggestions after a pause of 150 ms
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ListView rows = (ListView) activity.findViewById(R.id.suggestion_listview);
        waitFor(() -> rows.getChildCount() == count && rows.getChildAt(count - 1).isShown()
                && ((AddressSuggestionItem) rows.getItemAtPosition(0)).title.startsWith(word));
        return rows;
    }

    /** With the address bar focused, a tap on the dark panel below two suggestions cancels the input. */
    @Test
    public void tapBelowTheSuggestionsCancelsTheInput() throws Exception {
        SuggestionServer server = suggesting("world news\nworld cup\n");
        try {
            LiteBrowserActivity activity = controller.get();
            visit(activity, "http://example.com/");
            EditText input = (EditText) activity.findViewById(R.id.address_input);
            touch(input);
            ListView suggestions = type(activity, "world", 2);
            assertEquals(2, suggestions.getChildCount());
            View panel = activity.findViewById(R.id.suggestion_view);
            int[] row = new int[2];
            int[] at = new int[2];
            suggestions.getChildAt(1).getLocationInWindow(row);
            panel.getLocationInWindow(at);
            float below = row[1] + suggestions.getChildAt(1).getHeight();
            touch(panel.getRootView(), at[0] + panel.getWidth() / 2f, (below + at[1] + panel.getHeight()) / 2f);
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            assertFalse(input.hasFocus());
            assertEquals(View.GONE, panel.getVisibility());
        } finally {
            server.stop();
        }
    }

    /** On the home page, suggestions show again after a cancel by a tap on the dark panel or by the back key. */
    @Test
    public void homeSuggestionsShowAgainAfterEachCancel() throws Exception {
        SuggestionServer server = suggesting("harbour lights\nharbour seals\nlantern fish\nlantern festival\n");
        try {
            LiteBrowserActivity activity = controller.get();
            ListView rows = (ListView) activity.findViewById(R.id.suggestion_listview);
            for (int i = 0; i < 5; i++) {
                String word = i % 2 == 0 ? "harbour" : "lantern";
                // the home search bar focuses the address bar 200 ms after its tap
                touch(activity.findViewById(R.id.home_page_bar));
                type(activity, word, 2);
                assertTrue(word + " after cancel " + i, shows(rows.getChildAt(1))
                        && ((AddressSuggestionItem) rows.getItemAtPosition(1)).title.startsWith(word));
                if (i < 2) {
                    touch(activity.findViewById(R.id.view_suggestion_blank));
                } else if (i < 4) {
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
                assertEquals(i < 4, activity.findViewById(R.id.suggestion_view).getVisibility() == View.GONE);
            }
            touch(rows.getChildAt(0));
            assertTrue(shadowOf(page(activity)).getLastLoadedUrl().contains("harbour+lights"));
        } finally {
            server.stop();
        }
    }

    /** A row's append control puts its URL, else its title, into the address bar for more typing; the rest of a row opens it. */
    @Test
    public void eachSuggestionsAppendControlPutsItInTheAddressBar() throws Exception {
        SuggestionServer server = suggesting("compass rose|http://rose.test/compass\ncompass needle\n");
        try {
            LiteBrowserActivity activity = controller.get();
            EditText input = (EditText) activity.findViewById(R.id.address_input);
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    touch(activity.findViewById(R.id.home_page_bar));
                } else {
                    touch(input);
                }
                ListView rows = type(activity, "compass", 2);
                touch(rows.getChildAt(i).findViewById(R.id.add_suggestion_layout));
                String added = i == 0 ? "http://rose.test/compass" : "compass needle";
                assertEquals(added, input.getText().toString());
                assertTrue(input.hasFocus() && input.getSelectionStart() == added.length()
                        && input.getSelectionEnd() == added.length());
                if (i == 0) {
                    touch(type(activity, "compass", 2).getChildAt(0).findViewById(R.id.title));
                    WebView web = page(activity);
                    assertEquals("http://rose.test/compass", shadowOf(web).getLastLoadedUrl());
                    shadowOf(web).getWebViewClient().onPageStarted(web, "http://rose.test/compass", null);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * On the home page and on a page, a suggestion row over the dark panel reads: its title and URL
     * 4.5:1 against the pixels behind them, the typed part 3:1 against the row.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void suggestionRowsReadOverTheHomePageAndOverAPage() throws Exception {
        SuggestionServer server = suggesting("maple syrup|http://maple.example/\ncopper kettle|http://copper.example/\n");
        try {
            LiteBrowserActivity activity = controller.get();
            EditText input = (EditText) activity.findViewById(R.id.address_input);
            for (String word : new String[]{"maple", "copper"}) {
                if (word.equals("maple")) {
                    touch(activity.findViewById(R.id.home_page_bar));
                } else {
                    visit(activity, "http://example.com/");
                    touch(input);
                }
                ListView rows = type(activity, word, 1);
                View screen = activity.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(shot));
                TextView title = (TextView) rows.getChildAt(0).findViewById(R.id.title);
                TextView url = (TextView) rows.getChildAt(0).findViewById(R.id.url);
                int[] behind = new int[2];
                for (int i = 0; i < 2; i++) {
                    // beside the line's words, after their end
                    int[] at = new int[2];
                    TextView line = i == 0 ? title : url;
                    line.getLocationInWindow(at);
                    behind[i] = shot.getPixel(at[0] + line.getWidth() - 2, at[1] + line.getHeight() / 2);
                }
                int match = ((Spanned) title.getText()).getSpans(0, word.length(), ForegroundColorSpan.class)[0].getForegroundColor();
                double[] ratios = {PatternActivityTest.contrast(title.getCurrentTextColor(), behind[0]),
                        PatternActivityTest.contrast(url.getCurrentTextColor(), behind[1]),
                        PatternActivityTest.contrast(match, behind[0])};
                String seen = word + " on " + Integer.toHexString(behind[0]) + ": " + Arrays.toString(ratios);
                assertTrue(seen, ratios[0] >= 4.5 && ratios[1] >= 4.5 && ratios[2] >= 3);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void chosenEngineSearchesTheWords() throws ReflectiveOperationException {
        // A fresh process: the engine manager of an earlier test's browser is not reused.
        java.lang.reflect.Field engineMgr = SearchBrowserEngMgr.class.getDeclaredField("instance");
        engineMgr.setAccessible(true);
        engineMgr.set(null, null);
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        List<SEInfo> engines = SearchBrowserEngMgr.getInstance(activity).getSEInfoList();
        assertTrue(engines.size() > 1);
        SEInfo chosen = engines.get(engines.size() - 1);
        activity.findViewById(R.id.address_input).requestFocus();
        tap(activity.findViewById(R.id.search_eng_layout));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        list.performItemClick(null, engines.size() - 1, 0);
        assertEquals(chosen.key, SearchUtils.getSEKeyNew(activity));

        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.requestFocus();
        input.setText("red fox");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        String template = chosen.channelInfoList.get(0).channelUrl;
        assertEquals(template.replace("%s", "red+fox"), shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void voiceSearchSearchesWhatWasHeard() throws Exception {
        // a speech recogniser on the device
        ComponentName recogniser = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recogniser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(recogniser, filter);
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        tap(activity.findViewById(R.id.voice_search_btn_layout));
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("weather today"));
        shadowOf(activity).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().contains("weather+today"));
    }

    @Test
    public void longPressedLinkIsShared() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        WebView web = visit(activity, "http://example.com/");
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(
                WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/story"));
        assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_webpage));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsShareDialogActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://example.com/story", share.getStringExtra("extra_web_url"));
        assertEquals(activity.getString(R.string.share_longclick_url, "http://example.com/story"),
                share.getStringExtra("extra_sns_message"));
    }

    private static View menuItem(LiteBrowserActivity activity, int id) {
        tap(activity.findViewById(R.id.fl_address_bar_menu));
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        int[] rows = {R.id.ll_menu_popup_item_bookmark, R.id.ll_menu_popup_item_download, R.id.ll_menu_popup_item_setting};
        Class<?>[] screens = {BookMarkAndHistoryActivity.class, DownloadListActivity.class, SettingActivity.class};
        Intent downloads = null;
        for (int i = 0; i < rows.length; i++) {
            tap(menuItem(activity, rows[i]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            downloads = i == 1 ? started : downloads;
        }
        // the downloads screen binds the browser's download service
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DownloadService.class), service.onBind(downloads));
        Activity list = Robolectric.buildActivity(DownloadListActivity.class, downloads).setup().get();
        tap(list.findViewById(R.id.back_btn_layout));
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyGoStaysOnTheHomePage() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.requestFocus();
        assertEquals(activity.getString(R.string.addressbar_hint), input.getHint().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_view).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildCount());
    }

    @Test
    public void speedModeBlocksImagesWhileAPageLoads() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        tap(menuItem(activity, R.id.ll_menu_popup_item_speed));
        assertTrue(SharedPrefInstance.getInstance(activity).isSpeedMode());
        WebView web = visit(activity, "http://example.com/");
        assertTrue(web.getSettings().getBlockNetworkImage());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/");
        assertFalse(web.getSettings().getBlockNetworkImage());
    }

    @Test
    public void menuAddsTheHomeScreenShortcut() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        tap(menuItem(activity, R.id.ll_menu_popup_item_shortcut));
        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent launch = pinned.get(0).getIntent();
        assertEquals(LiteBrowserActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("short_cut_safe_browsing", launch.getStringExtra("isFromShortCut"));
    }

    @Test
    public void clearButtonShredsTheVisitAndStartsAfresh() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        WebView web = visit(activity, "http://example.com/");
        activity.findViewById(R.id.circle_view_main_clear).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_shredded_paper).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homepage_view).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_shredded_paper).getVisibility());
        // the next page opens in a new tab, without the old one's history
        assertTrue(visit(activity, "http://example.org/") != web);
    }

    private static int historyCount(Context context) {
        try (Cursor history = BookmarksHelper.getHistoryToday(context)) {
            return history.getCount();
        }
    }

    @Test
    public void startAfterAnUncleanExitWipesTheHistory() throws Exception {
        LiteBrowserActivity crashed = open(new Intent()).get();
        WebView web = visit(crashed, "http://example.com/");
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example");
        waitFor(() -> historyCount(crashed) == 1);
        assertEquals(1, historyCount(crashed));
        // the process died with the browser open: the next start finds the history
        controller = open(new Intent());
        waitFor(() -> historyCount(crashed) == 0);
        assertEquals(0, historyCount(crashed));
    }

    @Test
    public void refreshAndBackActOnThePage() {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        WebView web = visit(activity, "http://example.com/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/");
        tap(activity.findViewById(R.id.refresh_btn_layout));
        assertEquals(1, shadowOf(web).getReloadInvocations());

        shadowOf(web).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
