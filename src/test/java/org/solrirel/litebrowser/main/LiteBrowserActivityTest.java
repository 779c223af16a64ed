package org.solrirel.litebrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.superman.urlcheck.server.UrlCheckServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.R;
import org.solrirel.litebrowser.adblock.BrowserCommonProp;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.widgets.addressbar.AddressSuggestionItem;

@RunWith(RobolectricTestRunner.class)
public class LiteBrowserActivityTest {
    private ActivityController<LiteBrowserActivity> controller;

    /** The browser as SafeBrowserUtils.startSafetyBrowser opens it. */
    static ActivityController<LiteBrowserActivity> open(Intent intent) {
        // A user types with the touch screen: a field that loses focus does not take it back.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return Robolectric.buildActivity(LiteBrowserActivity.class,
                intent.putExtra("isFromSecurity", "isFromSecurity")).setup();
    }

    static void writeFile(Context context, String name, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(context.getFileStreamPath(name))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /** The page the browser shows: its tab's web view, put in the tab container on leaving home. */
    static WebView page(LiteBrowserActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.tab_container)).getChildAt(0);
    }

    /** A fresh process: the browser's cloud settings are read again from the files dir. */
    public static void freshProp() throws ReflectiveOperationException {
        java.lang.reflect.Field f = BrowserCommonProp.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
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
    static WebView visit(LiteBrowserActivity activity, String url) {
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.setText(url);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        WebView web = page(activity);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return web;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void badSiteShowsItsWarning() throws Exception {
        UrlCheckServer server = new UrlCheckServer(0, new File(UrlCheckServer.DATA_FILE));
        try {
            Context context = RuntimeEnvironment.getApplication();
            writeFile(context, "browser_common_new.prop", "websitecheck.release.url=" + server.url() + "\n");
            freshProp();
            controller = open(new Intent());
            LiteBrowserActivity activity = controller.get();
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
    public void typedWordsComeBackAsSuggestions() throws Exception {
        controller = open(new Intent());
        LiteBrowserActivity activity = controller.get();
        visit(activity, "funny cats");
        EditText input = (EditText) activity.findViewById(R.id.address_input);
        input.requestFocus();
        input.setText("fun");
        ListView suggestions = (ListView) activity.findViewById(R.id.suggestion_listview);
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestion_view).getVisibility());
        assertEquals("funny cats", ((AddressSuggestionItem) suggestions.getAdapter().getItem(0)).title);
    }
}
