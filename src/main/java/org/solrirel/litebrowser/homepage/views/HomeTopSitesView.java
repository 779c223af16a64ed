/*
 * Scrollable home-page section with a grid of site tiles, a most-visited view and a hot-word
 * trends layout. initViews fills the grid with eight preset sites and creates a HomeRecordManager
 * whose callback posts message 4097. refreshTopSiteList, run by onShow, posts 4099 with the
 * protocol's top sites; the manager sorts these and returns them through 4097 to replace the grid
 * contents. It also posts 4098 with hot words or null to show or hide the trends layout. Settings
 * stored in SharedPref decide whether hot words are fetched and whether the most-visited view is
 * refreshed or hidden.
 */
package org.solrirel.litebrowser.homepage.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.R;
import org.solrirel.litebrowser.homepage.HomeAdapter;
import org.solrirel.litebrowser.homepage.IHomeAdapter;
import org.solrirel.litebrowser.homepage.loader.HomeRecordInfo;
import org.solrirel.litebrowser.homepage.manager.HomeRecordManager;
import org.solrirel.litebrowser.homepage.manager.IHomeRecordCallback;
import org.solrirel.litebrowser.main.IUiController;
import org.solrirel.litebrowser.search.SearchConstant;
import org.solrirel.litebrowser.search.view.SearchTrendsLayout;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.widgets.InnerScrollGridView;
import org.solrirel.litebrowser.widgets.MostVisitView;
import org.solrirel.searchprotocol.lib.SearchProtocolManager;
import org.solrirel.searchprotocol.lib.TopSiteInfo;

public class HomeTopSitesView extends ScrollView implements IHomeAdapter {

    public static final boolean DEBUG = false;

    private Context context;

    private boolean pendingShow = false;

    private MostVisitView mostVisitView;

    private SearchTrendsLayout searchTrendsLayout;

    private InnerScrollGridView gridView;

    private HomeAdapter adapter;

    public static final int NUMBER_PRESET_PORT = 4;

    /**
     * Upper bound on records copied into the grid from a 4097 message.
     */
    public static final int TOP_SITES_COUNT = 8;

    private HomeRecordManager recordManager;

    /**
     * Parallel preset arrays: index i of names, URLs and icons forms one tile. The loop in
     * initViews walks siteNames.length, so the three arrays must stay the same length.
     */
    private String[] siteNames = new String[] {"Youtube", "Facebook", "Netflix", "Amazon", "Twitter", "Reddit", "Ebay", "Imgur"};
    private String[] siteUrls = new String[] {"https://m.youtube.com/", "https://m.facebook.com/", "https://www.netflix.com/", "https://www.amazon.com/", "https://mobile.twitter.com/", "https://www.reddit.com/", "http://m.ebay.com/", "https://m.imgur.com/"};
    private String[] siteIcons = new String[] {
            "http://static.icons.example/superbrowser/broswer/20170914155140269a86922e.png",
            "http://static.icons.example/superbrowser/broswer/20170914155030525c69fdf9.png",
            "http://static.icons.example/superbrowser/broswer/20170914155101f251fc48bc.png",
            "http://static.icons.example/superbrowser/broswer/20170914154955c87e55ca29.png",
            "http://static.icons.example/superbrowser/broswer/201709141551283ef6779171.png",
            "http://static.icons.example/superbrowser/broswer/20170914155114f0434f1b75.png",
            "http://static.icons.example/superbrowser/broswer/20170914155014cc434f4e1d.png",
            "http://static.icons.example/superbrowser/broswer/20170914155046b4d2c5de1f.png",
    };

    /**
     * Runs on the looper of the thread that constructs the view; every data update reaches the
     * grid or trends layout through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public final void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 4097: {
                    List historyVisitList = (List) msg.obj;
                    List list = new ArrayList<>();
                    if (historyVisitList != null && historyVisitList.size() != 0) {
                        // Takes at most the first eight records in the order given; for example,
                        // 12 sorted records yield the eight with the lowest pos values.
                        for (int i = 0; i < historyVisitList.size() && i < TOP_SITES_COUNT; i++) {
                            list.add(historyVisitList.get(i));
                        }
                    } else {
                        // With a null or empty list the grid is made visible and the adapter is
                        // still given an empty list.
                        gridView.setVisibility(VISIBLE);
                    }
                    adapter.setData(list, true, 0);
                    adapter.notifyDataSetChanged();
                } break;
                case 4098: {
                    List words = (List) msg.obj;
                    // A null or empty list hides the trends layout; otherwise the layout is filled
                    // and shown.
                    if (words == null || words.size() == 0) {
                        if (searchTrendsLayout != null) {
                            searchTrendsLayout.setVisibility(GONE);
                        }
                        return;
                    } else {
                        if (searchTrendsLayout != null) {
                            searchTrendsLayout.setData(words);
                            searchTrendsLayout.setVisibility(VISIBLE);
                        }
                    }
                } break;
                case 4099: {
                    ArrayList<TopSiteInfo> topSites = (ArrayList<TopSiteInfo>) msg.obj;
                    if (recordManager != null) {
                        // The manager works synchronously and its callback posts 4097, so the grid
                        // changes in a later message.
                        recordManager.refreshTopSiteList(topSites);
                    }
                } break;
                default:
                    break;
            }
        }
    };

    /**
     * Both constructors build the child views immediately, so the adapter, grid and manager exist
     * before any other method runs.
     */
    public HomeTopSitesView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public HomeTopSitesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.lite_home_top_sites_view, this, true);

        gridView = (InnerScrollGridView) findViewById(R.id.preset_gridView);

        adapter = new HomeAdapter(this.context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(adapter);

        // Preset tiles carry only title, URL and icon; other fields keep their HomeRecordInfo
        // defaults.
        List<org.solrirel.litebrowser.homepage.loader.HomeRecordInfo> list = new ArrayList<>();
        for (int i = 0;i < siteNames.length;i ++) {
            org.solrirel.litebrowser.homepage.loader.HomeRecordInfo info = new org.solrirel.litebrowser.homepage.loader.HomeRecordInfo();
            info.title = siteNames[i];
            info.url = siteUrls[i];
            info.imgUrl = siteIcons[i];

            list.add(info);
        }
        adapter.setData(list, true, 0);
        adapter.notifyDataSetChanged();

        mostVisitView = (MostVisitView) findViewById(R.id.home_most_visit_view);
        searchTrendsLayout = (SearchTrendsLayout) findViewById(R.id.hotword_layout);
        // The server's top sites replace the preset ones through 4097.
        recordManager = new HomeRecordManager(context, null, new IHomeRecordCallback() {
            @Override
            public void notifyInitDataFinish(List<HomeRecordInfo> records, int type) {
                handler.sendMessage(handler.obtainMessage(4097, records));
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Only pending 4099 and 4098 messages are dropped; a queued 4097 still reaches the
            // adapter.
            handler.removeMessages(4099);
            handler.removeMessages(4098);
        }
    }

    public void handleOrientationChanged(boolean isLandscape){
        int screenWidth = UIUtils.getScreenWidth(context);
        if (gridView != null) {
            gridView.setNumColumns(NUMBER_PRESET_PORT);
            // Spreads the leftover width over the three gaps between four icons. For example,
            // width 1080, margin 40 and icon 150 give (1080 - 80 - 600) / 3 = 133 pixels, using
            // integer division.
            gridView.setHorizontalSpacing((screenWidth - this.context.getResources().getDimensionPixelSize(R.dimen.home_left_right_margin) * 2 - this.context.getResources().getDimensionPixelSize(R.dimen.lite_topsite_icon_height) * NUMBER_PRESET_PORT) / (NUMBER_PRESET_PORT - 1));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Passes the same controller to the adapter, most-visited view and trends layout, skipping any
     * that is null.
     */
    public void setController(IUiController controller) {
        if (adapter != null) {
            adapter.setController(controller);
        }
        if (mostVisitView != null) {
            mostVisitView.setController(controller);
        }
        if (searchTrendsLayout != null) {
            searchTrendsLayout.setController(controller);
        }
    }

    public void onShow(){
        if (pendingShow) {
            pendingShow = false;
        }
        refreshTopSiteList();
    }

    public final void onPause() {

    }

    /**
     * Reads the home page's top sites and hot words of the search protocol, and the most visited
     * sites; the display settings can turn off the most visited sites and the popular searches.
     */
    public void refreshTopSiteList() {
        SearchProtocolManager protocolManager = SearchProtocolManager.getInstance(context);
        List<TopSiteInfo> topSites = protocolManager.getTopSiteInfoList(SearchConstant.ENTRY_HOMEPAGE);
        // A null protocol list sends no 4099, so the current tiles stay; otherwise a copy is
        // posted, so the handler works on its own list.
        if (topSites != null) {
            handler.sendMessage(handler.obtainMessage(4099, new ArrayList<>(topSites)));
        }
        boolean showPopularSearch = SharedPref.getBoolean(context, SharedPref.SP_KEY_SHOW_POPULAR_SEARCH, true);
        // Hot words are fetched only when the setting is on; otherwise null is posted, which hides
        // the trends layout.
        handler.sendMessage(handler.obtainMessage(4098, showPopularSearch
                ? protocolManager.getMenualHWInfoList(SearchConstant.ENTRY_HOMEPAGE) : null));
        if (mostVisitView != null) {
            // When the most-visited setting is off the view is hidden; when it is on, the view
            // refreshes itself.
            if (SharedPref.getBoolean(context, SharedPref.SP_KEY_SHOW_MOST_VISIT, true)) {
                mostVisitView.refreshMostVisitList();
            } else {
                mostVisitView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Asks the adapter to re-measure on every layout pass, whether or not the size changed.
        if (adapter != null) {
            adapter.mesureScreen();
        }
    }

}
