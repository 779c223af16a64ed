package org.solrirel.searchlocker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;
import org.solrirel.searchlocker.LockerSearchProcess;
import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.utils.LockerSearchManager;
import org.solrirel.searchlocker.utils.SearchLockerUtils;
import org.solrirel.searchprotocol.lib.SEChannelInfo;

@RunWith(RobolectricTestRunner.class)
public class LockerWebViewActivityTest {

    private LockerSearchProcess process;

    @Before
    public void setUp() throws Exception {
        process = LockerSearchProcess.offline(RuntimeEnvironment.getApplication());
    }

    private static LockerWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockerWebViewActivity.class)
                .putExtra(LockerWebViewActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(LockerWebViewActivity.class, intent).setup().get();
    }

    private static SolrirelWebView webView(LockerWebViewActivity activity) {
        return ((LiteBrowserView) activity.findViewById(R.id.locker_search_web_view)).getWebView();
    }

    /** The locker engine's channels that the page shows as tabs: all but app and game. */
    private static List<SEChannelInfo> shownChannels(LockerWebViewActivity activity) {
        List<SEChannelInfo> shown = new ArrayList<>();
        for (SEChannelInfo info : SearchLockerUtils.getDefaultChannelList(activity)) {
            if (!"app".equalsIgnoreCase(info.channelKey) && !"game".equalsIgnoreCase(info.channelKey)) {
                shown.add(info);
            }
        }
        return shown;
    }

    @Test
    public void loadsTheResultUrlShowsItsKeywordAndRerunsItOnAnotherChannel() {
        LockerWebViewActivity activity = open("https://www.google.com/search?q=cats");
        assertEquals("https://www.google.com/search?q=cats", shadowOf(webView(activity)).getLastLoadedUrl());
        // se_key.dat names "q=" as google's keyword parameter
        assertEquals("cats", ((TextView) activity.findViewById(R.id.locker_searchbar_tv)).getText().toString());

        RecyclerView tabs = (RecyclerView) activity.findViewById(R.id.locker_search_channel_rv);
        List<SEChannelInfo> channels = shownChannels(activity);
        assertEquals(channels.size(), tabs.getAdapter().getItemCount());
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 120);
        tabs.getChildAt(1).performClick();
        String channelUrl = channels.get(1).channelUrl;
        String loaded = shadowOf(webView(activity)).getLastLoadedUrl();
        assertEquals(LockerSearchManager.generateUrl(activity, channelUrl, "cats"), loaded);
        assertTrue(loaded, loaded.startsWith(channelUrl.substring(0, channelUrl.indexOf("%s"))));
    }

    @Test
    public void aResultWithAnEmptyKeywordShowsThePageTitle() {
        LockerWebViewActivity activity = open("https://www.google.com/search?q=&hl=en");
        SolrirelWebView webView = webView(activity);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Google");
        assertEquals("Google", ((TextView) activity.findViewById(R.id.locker_searchbar_tv)).getText().toString());
    }

    @Test
    public void theSearchViewSearchesTheTypedWordOnTheSelectedChannel() {
        LockerWebViewActivity activity = open("https://www.google.com/search?q=cats");
        activity.findViewById(R.id.locker_searchbar_tv).performClick();
        View searchView = activity.findViewById(R.id.locker_web_search_view);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        EditText edit = (EditText) activity.findViewById(R.id.locker_web_search_edit);
        assertEquals("cats", edit.getText().toString());

        edit.setText("dogs");
        activity.findViewById(R.id.locker_web_search_tv).performClick();
        assertEquals(View.GONE, searchView.getVisibility());
        String channelUrl = shownChannels(activity).get(0).channelUrl;
        assertEquals(LockerSearchManager.generateUrl(activity, channelUrl, "dogs"), shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("dogs", ((TextView) activity.findViewById(R.id.locker_searchbar_tv)).getText().toString());
    }

    @Test
    public void aUrlTypedInTheSearchViewOpensAsIs() {
        LockerWebViewActivity activity = open("https://www.google.com/search?q=cats");
        activity.findViewById(R.id.locker_searchbar_tv).performClick();
        ((EditText) activity.findViewById(R.id.locker_web_search_edit)).setText("example.org");
        activity.findViewById(R.id.locker_web_search_tv).performClick();
        String loaded = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://example.org"));
    }

    @Test
    public void aResultOfAKnownEngineIsReportedAsASearchOnItsChannel() {
        LockerWebViewActivity activity = open("https://www.google.com/search?q=cats");
        SolrirelWebView webView = webView(activity);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "cats - Google Search");
        for (int tries = 0; process.events.isEmpty(); tries++) {
            assertTrue("no search reported", tries < 500);
            LockerSearchProcess.pause();
        }
        Bundle search = process.events.get(0);
        assertEquals(67262837, search.getInt("event_id"));
        // s_e_k.dat names google's keyword parameter
        assertEquals("google", search.getString("inner_search_engine_s"));
        assertEquals(shownChannels(activity).get(0).channelKey, search.getString("tab_s"));
        // the title is not shown over the keyword
        assertEquals("cats", ((TextView) activity.findViewById(R.id.locker_searchbar_tv)).getText().toString());
    }

    @Test
    public void aFinishedPageOfARedirectedDomainLoadsTheRulesTarget() throws Exception {
        ByteArrayOutputStream rules = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(rules, new Deflater(9, true))) {
            out.write("example.net######https://example.org/landing\n".getBytes("UTF-8"));
        }
        try (FileOutputStream file = new FileOutputStream(RuntimeEnvironment.getApplication().getFileStreamPath("s_w_j_n.dat"))) {
            file.write(rules.toByteArray());
        }
        LockerWebViewActivity activity = open("https://www.example.net/page");
        for (int tries = 0; activity.pageTracker == null; tries++) {
            assertTrue("no page tracker", tries < 500);
            LockerSearchProcess.pause();
        }
        SolrirelWebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.example.net/page");
        assertEquals("https://example.org/landing", shadowOf(webView).getLastLoadedUrl());
    }
}
