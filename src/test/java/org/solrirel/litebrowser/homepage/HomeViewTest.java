package org.solrirel.litebrowser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.galvalor.stark.netconfig.AdLoaderConfig;
import org.galvalor.stark.netconfig.SdkInitializer;
import org.solrirel.R;
import org.solrirel.litebrowser.ad.prop.SuperProp;
import org.solrirel.litebrowser.homepage.loader.HomeRecordInfo;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.LiteBrowserActivityTest;
import org.solrirel.litebrowser.search.SearchConstant;
import org.solrirel.litebrowser.settings.SettingActivity;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;
import org.solrirel.searchprotocol.lib.SearchProtocolManagerTest;
import org.solrirel.searchprotocol.server.SearchProtocolServer;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {
    private ActivityController<LiteBrowserActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
        LiteBrowserActivityTest.finishDataWork();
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
    public void topMenuOpensTheBrowserMenu() {
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        LiteBrowserActivityTest.touch(activity.findViewById(R.id.fl_home_top_view_menu));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        LiteBrowserActivityTest.touch(menu.getContentView().findViewById(R.id.ll_menu_popup_item_setting));
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bigAdPagerShowsTheLoadedNativeAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdNetworks.reset();
        AdLoaderConfig.ConfigData settings = new AdLoaderConfig.ConfigData();
        settings.enabled = true;
        SdkInitializer.config = new AdLoaderConfig(settings);
        String placement = "home-big-" + System.nanoTime();
        LiteBrowserActivityTest.writeFile(context, "super_ad.prop", "home.app.ad.strategy=ab:" + placement + "\n");
        SuperProp.reload(context);
        try {
            controller = LiteBrowserActivityTest.open(new Intent());
            LiteBrowserActivity activity = controller.get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.home_view_pager);
            // the game page gives way to the first ad page once the ad loads
            LiteBrowserActivityTest.waitFor(() -> activity.findViewById(R.id.title_no_message) != null
                    && placement.equals(((TextView) activity.findViewById(R.id.title_no_message)).getText().toString()));
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals(placement, ((TextView) activity.findViewById(R.id.title_no_message)).getText().toString());
        } finally {
            SdkInitializer.config = null;
        }
    }

    @Test
    public void searchBarOpensTheAddressBarOrSearchesItsWord() {
        controller = LiteBrowserActivityTest.open(new Intent());
        LiteBrowserActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        LiteBrowserActivityTest.tap(activity.findViewById(R.id.home_page_bar));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.address_input).hasFocus());

        activity.findViewById(R.id.address_input).clearFocus();
        ((TextView) activity.findViewById(R.id.search_edittext)).setText("funny cats");
        LiteBrowserActivityTest.tap(activity.findViewById(R.id.search_icon));
        ShadowLooper.idleMainLooper();
        String url = shadowOf(LiteBrowserActivityTest.page(activity)).getLastLoadedUrl();
        assertTrue(url, url.contains("funny+cats"));
    }

    @Test
    public void servedHotWordsShowAndOneIsSearched() throws Exception {
        SearchProtocolServer server = new SearchProtocolServer(0, new File(SearchProtocolServer.DATA_FILE));
        try {
            Context context = RuntimeEnvironment.getApplication();
            SearchProtocolManagerTest.newProcess();
            SearchProtocolManagerTest.pointAt(context, server.url("/search"), server.url("/upload"));
            // the browser's start fetches the hot words; its next home page shows those of its pos
            controller = LiteBrowserActivityTest.open(new Intent());
            LiteBrowserActivityTest.waitFor(() -> !SearchProtocolManager.getInstance(context)
                    .getMenualHWInfoList(SearchConstant.ENTRY_HOMEPAGE).isEmpty());
            LiteBrowserActivity activity = controller.get();
            back(activity, LiteBrowserActivityTest.visit(activity, "http://example.com/"));
            ViewGroup rows = (ViewGroup) activity.findViewById(R.id.trends_area);
            assertTrue(rows.getChildCount() > 0);
            TextView word = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
            LiteBrowserActivityTest.tap(word);
            ShadowLooper.idleMainLooper();
            String url = shadowOf(LiteBrowserActivityTest.page(activity)).getLastLoadedUrl();
            assertTrue(url, url.contains(word.getText().toString().replace(' ', '+')));
        } finally {
            server.stop();
        }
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
