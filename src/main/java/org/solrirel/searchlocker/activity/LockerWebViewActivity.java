/*
 * Hosts a full-screen web page with a tappable search bar, a refresh button and a horizontal strip
 * of search channel tabs that slides in and out with vertical swipes. An intent either opens the
 * lazily inflated search view or loads a start URL, and onNewIntent repeats the same choice.
 * Searches are built from the typed text and the selected channel, then loaded into the web view.
 * After each title arrives, the page URL is checked on a pool thread for a known search parameter,
 * and a hit is reported along with the intent's source and page.
 */
package org.solrirel.searchlocker.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.libexportedwebview.webview.LiteWebViewClient;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.litebrowser.ui.BrowserProgressBar;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;
import org.solrirel.redirect.PageVisitTracker;
import org.solrirel.searchlocker.R;
import org.solrirel.searchlocker.adapter.ChannelTabAdapter;
import org.solrirel.searchlocker.model.ChannelTab;
import org.solrirel.searchlocker.listener.ItemClickListener;
import org.solrirel.searchlocker.prop.LockerSearchProp;
import org.solrirel.searchlocker.prop.SeKeyProp;
import org.solrirel.searchlocker.utils.LockerSearchManager;
import org.solrirel.searchlocker.utils.SearchLockerUtils;
import org.solrirel.searchlocker.utils.SearchWordManager;
import org.solrirel.searchlocker.widget.LockerWebSearchView;
import org.solrirel.searchlocker.xal.LockerXalStatistic;
import org.solrirel.searchprotocol.lib.SEChannelInfo;

/**
 * Acts as its own click listener for the search bar and refresh button, and as the channel
 * adapter's item listener.
 */
public class LockerWebViewActivity extends Activity implements View.OnClickListener, ItemClickListener {
    /**
     * Intent extra keys read by handleIntent; missing or empty page and source values fall back to
     * "ter_webview_ui" and "ter_locker".
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_OPEN_SEARCH = "extra_open_search";
    public static final String EXTRA_FROM_PAGE = "extra_from_page";
    public static final String EXTRA_FROM_SOURCE = "extra_from_source";

    private BrowserProgressBar progressBar;
    private LiteBrowserView browserView;
    private SolrirelWebView webView;
    private TextView searchBar;
    private ImageView refreshButton;
    private LockerWebSearchView webSearchView;
    /**
     * Its top margin encodes the strip's state: 0 means fully shown and minus its height means
     * slid out above; the swipe logic only starts an animation from one of these two exact values.
     */
    RecyclerView channelList;
    private ChannelTabAdapter channelAdapter;
    private List<ChannelTab> channelTabs;
    private ChannelTab selectedChannelTab;

    private boolean openSearchOnLaunch = false;
    /**
     * Set from the current URL by updateSearchKeyword; while it is empty, page titles are written
     * into the search bar instead.
     */
    String searchKeyword = "";
    String initialUrl = "";
    private String fromPage = "ter_webview_ui";
    private String fromSource = "ter_locker";

    /**
     * Stays null unless showSEHeader() is true, and even then is created later on a pool thread,
     * so every use checks for null.
     */
    PageVisitTracker pageTracker;

    /**
     * Despite the names, this one animates the margin from minus the height up to 0 and so brings
     * the strip into view, while showAnimator slides it out.
     */
    ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * Set on every animation frame and cleared at the end; only the page-top callback consults it.
     */
    boolean isAnimating;

    /**
     * Pointer position and web view scroll offset at ACTION_DOWN, compared at ACTION_UP to
     * classify a swipe.
     */
    private float downX;
    private float downY;
    private float downScrollY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locker_layout_web_view_activity);
        super.onCreate(savedInstanceState);

        progressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        browserView = (LiteBrowserView) findViewById(R.id.locker_search_web_view);
        webView = browserView.getWebView();
        webView.setProgressBar(progressBar);

        searchBar = (TextView) findViewById(R.id.locker_searchbar_tv);
        refreshButton = (ImageView) findViewById(R.id.locker_searchbar_refresh_imv);
        channelList = (RecyclerView) findViewById(R.id.locker_search_channel_rv);
        channelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        channelList.setItemAnimator(new DefaultItemAnimator());
        channelAdapter = new ChannelTabAdapter(this);
        channelList.setAdapter(channelAdapter);


        searchBar.setOnClickListener(this);

        handleIntent(getIntent());

        refreshButton.setOnClickListener(this);

        // 初始化PageVisitTracker
        if (LockerSearchProp.getInstance(this).showSEHeader()) {
            ThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    if (pageTracker == null) {
                        pageTracker = new PageVisitTracker(LockerWebViewActivity.this);
                    }
                }
            });
        }

        // webViewClient is a field initializer, so it already exists here; wiring it after
        // handleIntent but before loadUrl means the first page's callbacks are caught.
        webViewClient.setActivity(this);
        webView.setBrowserCallback(webViewClient);

        // Opening the search view takes priority; the start URL is loaded only when no search was
        // requested, and first sets the bar from the URL's keyword.
        if (openSearchOnLaunch) {
            showSearchView();
        } else if (!TextUtils.isEmpty(initialUrl)) {
            updateSearchKeyword(initialUrl);
            webView.loadUrl(initialUrl);
        }

        webView.setOnWebViewScrollListener(new SolrirelWebView.OnWebViewScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                // Reaching the top while the strip is slid out brings it back, unless an animation
                // is already running.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
                if (hideAnimator != null && layoutParams.topMargin == -channelList.getHeight()) {
                    if (!isAnimating) {
                        hideAnimator.start();
                    }
                }

            }
        });

        // Channels whose key is "app" or "game" in any case are skipped, and the first remaining
        // tab starts selected; if all are skipped the strip is still shown with no selection.
        List<SEChannelInfo> channels = SearchLockerUtils.getDefaultChannelList(this);
        if (channels != null && channels.size() > 0) {
            channelTabs = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                SEChannelInfo info = channels.get(i);
                if (TextUtils.equals("app", info.channelKey.toLowerCase()) || TextUtils.equals("game", info.channelKey.toLowerCase())) {
                    continue;
                }
                ChannelTab tab = new ChannelTab();
                tab.channelInfo = info;
                channelTabs.add(tab);
            }
            if (channelTabs.size() > 0) {
                channelTabs.get(0).selected = true;
                selectedChannelTab = channelTabs.get(0);
            }
            channelList.setVisibility(View.VISIBLE);
            channelAdapter.setData(channelTabs, this);
        } else {
            channelList.setVisibility(View.GONE);
        }

        // 初始化动画对象
        hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // The margin is value times minus the height; with a 120px strip the value 1 gives -120,
        // 0.5 gives -60 and 0 gives 0.
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                isAnimating = true;
                setChannelListTopMargin((int) (value * (-channelList.getHeight())));
            }
        });
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Forces the exact end position, since the int cast on the last frame might not
                // land on 0 and later checks compare the margin exactly.
                setChannelListTopMargin(0);
                isAnimating = false;
            }
        });
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(150);

        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                isAnimating = true;
                Float value = (Float) animation.getAnimatedValue();
                setChannelListTopMargin((int) (value * (-channelList.getHeight())));
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Pins the margin to exactly minus the height, the value the reveal checks look
                // for.
                setChannelListTopMargin(-channelList.getHeight());
                isAnimating = false;
            }
        });
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(150);
    }

    /**
     * Observes gestures before child views get them; it always passes the event on to super, so
     * the web view still scrolls and receives taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollY = webView.getScrollY();
                break;

            case MotionEvent.ACTION_UP:
                float offsetY = ev.getY() - downY;
                float offsetX = ev.getX() - downX;
                // Only mostly vertical swipes count; a horizontal swipe over the channel strip
                // leaves it alone.
                if (Math.abs(offsetY) > Math.abs(offsetX)) {
                    // While the search view is showing, a vertical swipe only dismisses the
                    // keyboard and the strip is left as is.
                    if (webSearchView != null && webSearchView.getVisibility() == View.VISIBLE) {
                        webSearchView.hideSoftKeyword();
                        break;
                    }

                    boolean hidden = false;
                    float downOffsetY = 0;
                    float scrollY = webView.getScrollY();
                    downOffsetY = scrollY - downScrollY;

                    // Reveal when the page scrolled back toward the top, e.g. scrollY 400 at down
                    // and 250 at up gives -150; at zero scroll change, a downward finger move also
                    // reveals, covering swipes at the very top.
                    if (downOffsetY < 0) {
                        hidden = true;
                    } else if (downOffsetY == 0 && ev.getY() > downY) {
                        hidden = true;
                    }

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
                    if (hidden) {
                        if (hideAnimator != null && layoutParams.topMargin == -channelList.getHeight()) {
                            hideAnimator.setFloatValues(1f, 0f);
                            hideAnimator.start();
                        }
                    } else {
                        // Any other vertical swipe hides the strip, but only from the fully shown
                        // state, so a half-finished animation is never restarted from a middle
                        // margin.
                        if (showAnimator != null && layoutParams.topMargin == 0) {
                            showAnimator.setFloatValues(0f, 1f);
                            showAnimator.start();
                        }
                    }
                }
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Layout params are re-set so the new margin triggers a layout pass.
     */
    private void setChannelListTopMargin(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
        layoutParams.topMargin = topMargin;
        channelList.setLayoutParams(layoutParams);
    }

    /**
     * Inflates the stub on first use; inflating removes the stub from the hierarchy, so later
     * calls find null and just show the existing view again.
     */
    private void showSearchView() {
        ViewStub searchViewStub = (ViewStub) findViewById(R.id.locker_web_search_view_stub);
        if (searchViewStub != null && webSearchView == null) {
            searchViewStub.inflate();
            webSearchView = (LockerWebSearchView) findViewById(R.id.locker_web_search_view);
            webSearchView.setOnSearchListener(new LockerWebSearchView.OnSearchListener() {
                @Override
                public void toSearch(String keyword, String oldKeyword) {
                    startSearch(keyword);
                    webSearchView.setVisibility(View.GONE);
                }
            });
        } else if (webSearchView != null) {
            webSearchView.setVisibility(View.VISIBLE);
        }
        // Hands the search view the current bar text, which may be a keyword or a page title.
        webSearchView.requestFocus(searchBar.getText().toString());
    }

    /**
     * Extras that are absent make initialUrl null, which the TextUtils.isEmpty checks handle.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            initialUrl = intent.getStringExtra(EXTRA_URL);
            openSearchOnLaunch = intent.getBooleanExtra(EXTRA_OPEN_SEARCH, false);

            // Guards fromPage and fromSource against doParseUrlForSearchKey, which reads and
            // resets them on a pool thread.
            synchronized (this) {
                fromPage = intent.getStringExtra(EXTRA_FROM_PAGE);
                fromSource = intent.getStringExtra(EXTRA_FROM_SOURCE);

                if (TextUtils.isEmpty(fromPage)) {
                    fromPage = "ter_webview_ui";
                }

                if (TextUtils.isEmpty(fromSource)) {
                    fromSource = "ter_locker";
                }
            }
        }
    }

    /**
     * Created as the activity is constructed, and installed as the web view's browser callback in
     * onCreate.
     */
    private LiteWebViewClient webViewClient = new LiteWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pageTracker != null) {
                pageTracker.trackPage(view);
            }
            super.onPageFinished(view, url);
        }

        // Refreshes the search bar from each URL the page navigates to, then lets the base client
        // decide whether to override loading.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            updateSearchKeyword(url);
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean isReload) {
            if (pageTracker != null) {
                pageTracker.trackPage(webView);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (TextUtils.isEmpty(searchKeyword) && !TextUtils.isEmpty(title)) {
                searchBar.setText(title);
            }

            if (webView != null) {
                // The URL is read here on the UI thread, and only the parsing and reporting run on
                // the pool thread.
                final String currentUrl = webView.getUrl();
                // 检测默认搜索关键字
                ThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        doParseUrlForSearchKey(currentUrl);
                    }
                });
            }

            super.onReceivedTitle(webView, title);
        }
    };

    /**
     * Stores the result even when it is empty, which re-enables title display in onReceivedTitle;
     * the bar is updated only for a non-empty keyword.
     */
    private void updateSearchKeyword(String targetUrl) {
        searchKeyword = SeKeyProp.getInstance(this).getSearchKeyWord(targetUrl);
        if (!TextUtils.isEmpty(searchKeyword) && searchBar != null) {
            searchBar.setText(searchKeyword);
        }
    }

    /**
     * Empty text does nothing. Text that smartUrlFilter turns into a URL loads directly; otherwise
     * a search URL is generated from the selected channel's URL, or from an empty base when none
     * is selected.
     */
    private void startSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String url = SearchLockerUtils.smartUrlFilter(keyword);
            if (TextUtils.isEmpty(url)) {
                if (selectedChannelTab != null && selectedChannelTab.channelInfo != null && !TextUtils.isEmpty(selectedChannelTab.channelInfo.channelUrl)) {
                    url = LockerSearchManager.generateUrl(this, selectedChannelTab.channelInfo.channelUrl, keyword);
                } else {
                    url = LockerSearchManager.generateUrl(this, "", keyword);
                }
            }
            updateSearchKeyword(url);
            webView.loadUrl(url);
        }
    }

    /**
     * Looks up the query parameter name mapped to the page's host; a report is sent only if the
     * URL carries a non-empty value for it. Any exception, such as an unparsable URL, is swallowed
     * so the pool task ends quietly.
     */
    public void doParseUrlForSearchKey(String url) {
        try {
            String hostname = SearchLockerUtils.getDomainHostName(url);
            String key = SearchWordManager.getInstance(this).getMappedWord(hostname);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter(key))) {
                String channelKey = "default";
                // Reports "default" as the channel when no selected tab has a key.
                if (selectedChannelTab != null && selectedChannelTab.channelInfo != null && !TextUtils.isEmpty(selectedChannelTab.channelInfo.channelKey)) {
                    channelKey = selectedChannelTab.channelInfo.channelKey;
                }
                String source;
                String page;
                synchronized (this) {
                    source = fromSource;
                    page = fromPage;
                    // Only the first keyword report after an intent carries its page value; later
                    // reports use "ter_webview_ui" until the next intent sets it again.
                    fromPage = "ter_webview_ui";
                }
                SearchWordManager.getInstance(getApplicationContext()).reportIfKeyword(hostname, source, page, channelKey);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Refresh also hides the keyboard if the search view was ever inflated.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.locker_searchbar_tv) {
            showSearchView();
        } else if (id == R.id.locker_searchbar_refresh_imv) {
            webView.refreshPage();
            if (webSearchView != null) {
                webSearchView.hideSoftKeyword();
            }
        }
    }

    /**
     * The web view is destroyed and nulled before super, so it is released while the activity is
     * being torn down.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Tabs are matched by channelInfo identity; the match becomes the only selected tab, the
     * adapter is given the list again, and the bar's current text is searched again under the new
     * channel.
     */
    @Override
    public void onItemClick(ChannelTab tab) {
        if (channelTabs != null && channelTabs.size() > 0) {
            for (ChannelTab channelTab : channelTabs) {
                channelTab.selected = false;
                if (tab.channelInfo == channelTab.channelInfo) {
                    channelTab.selected = true;
                    selectedChannelTab = channelTab;
                }
            }
            channelAdapter.setData(channelTabs, this);

            if (searchBar != null) {
                startSearch(searchBar.getText().toString());
            }
        }

        if (tab != null && tab.channelInfo != null) {
            // 统计上报
            LockerXalStatistic.logNameType(this, "ter_search_tab", tab.channelInfo.channelKey);
        }
    }

    /**
     * Back hides a visible search view and consumes the key; otherwise it falls through to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webSearchView != null && webSearchView.getVisibility() == View.VISIBLE) {
                    webSearchView.setVisibility(View.GONE);
                    return true;
                }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-reads every extra, so source and page return to their defaults unless the new intent sets
     * them, then repeats the launch choice made in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
        if (openSearchOnLaunch) {
            showSearchView();
        } else if (!TextUtils.isEmpty(initialUrl)) {
            updateSearchKeyword(initialUrl);
            webView.loadUrl(initialUrl);
        }
        super.onNewIntent(intent);
    }
}
