package org.solrirel.litebrowser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.R;
import org.solrirel.litebrowser.homepage.loader.HomeRecordInfo;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.sp.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
    private ActivityController<LiteBrowserActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The back key on a page: the web view goes back to the home page. */
    private static void back(LiteBrowserActivity activity, WebView web) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(web).getWebViewClient().onPageStarted(web, "file:///android_asset/blank.html", null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void topSiteOpensItsPage() {
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        GridView topSites = (GridView) activity.findViewById(R.id.preset_gridView);
        assertTrue(topSites.getAdapter().getCount() > 0);
        View first = topSites.getAdapter().getView(0, null, topSites);
        String url = ((HomeRecordInfo) topSites.getAdapter().getItem(0)).url;
        topSites.performItemClick(first, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(url, shadowOf(LiteBrowserActivityTest.page(activity)).getLastLoadedUrl());
    }

    @Test
    public void searchBarOpensTheAddressBarOrSearchesItsWord() {
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.home_page_bar).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.address_input).hasFocus());

        activity.findViewById(R.id.address_input).clearFocus();
        ((TextView) activity.findViewById(R.id.search_edittext)).setText("funny cats");
        activity.findViewById(R.id.search_icon).performClick();
        ShadowLooper.idleMainLooper();
        String url = shadowOf(LiteBrowserActivityTest.page(activity)).getLastLoadedUrl();
        assertTrue(url, url.contains("funny+cats"));
    }

    @Test
    public void visitedSiteIsMostVisitedUnlessTurnedOff() throws Exception {
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        WebView web = null;
        for (int i = 0; i < 3; i++) {
            // a site is most visited from its third visit
            web = LiteBrowserActivityTest.visit(activity, "http://example.com/");
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example");
        }
        ListView mostVisited = (ListView) activity.findViewById(R.id.most_visite_listview);
        back(activity, web);
        LiteBrowserActivityTest.waitFor(() -> mostVisited.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_most_visit_view).getVisibility());

        SharedPref.setBoolean(activity, SharedPref.SP_KEY_SHOW_MOST_VISIT, false);
        back(activity, LiteBrowserActivityTest.visit(activity, "http://example.com/"));
        assertEquals(View.GONE, activity.findViewById(R.id.home_most_visit_view).getVisibility());
    }
}
