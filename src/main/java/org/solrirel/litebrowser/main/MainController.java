/*
 * Coordinates the browser activity: it owns the TabController, forwards WebView events to the
 * IMainUi, and turns typed text, intents and activity results into page loads. setMainUi has to
 * run before onPause, showCustomView or the video callbacks, which use mMainUi without a null
 * check. Browsing data is wiped in onDestroy, and at start as well unless the flag that onDestroy
 * writes after its wipe is set. Each page start queries bookmark status and launches a URL safety
 * check whose verdict goes to the UI. Downloads pass through a confirmation dialog built with the
 * listener classes before DownloadService takes over.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.superman.urlcheck.UrlCheckCallback;
import com.superman.urlcheck.UrlCheckConfig;
import com.superman.urlcheck.UrlCheckManager;
import com.superman.urlcheck.UrlCheckRequest;
import com.superman.urlcheck.UrlChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.obvabex.common.thread.ThreadPool;
import org.solrirel.R;
import org.solrirel.libexportedwebview.upload.UploadHandler;
import org.solrirel.libexportedwebview.webview.LiteBrowserWebView;
import org.solrirel.litebrowser.app.SuperBrowserConfig;
import org.solrirel.litebrowser.dialog.CommonDialog;
import org.solrirel.litebrowser.dialog.CommonDialog4;
import org.solrirel.litebrowser.download.DownloadFileInfo;
import org.solrirel.litebrowser.download.DownloadItem;
import org.solrirel.litebrowser.download.DownloadService;
import org.solrirel.litebrowser.safetyurl.BrowserUrlCheckRequest;
import org.solrirel.litebrowser.search.SearchRecordData;
import org.solrirel.litebrowser.search.SearchRecordType;
import org.solrirel.litebrowser.search.SearchUtils;
import org.solrirel.litebrowser.sp.SharedPref;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.ApplicationUtils;
import org.solrirel.litebrowser.utils.ConvertUtil;
import org.solrirel.litebrowser.utils.IOUtils;
import org.solrirel.litebrowser.utils.StatusUtils;
import org.solrirel.litebrowser.utils.UIUtils;
import org.solrirel.litebrowser.utils.UrlUtils;
import org.solrirel.litebrowser.xal.AlexStatisticLogger;

public class MainController implements BrowserDataManager.ICheckBookmarkCallback, IUiController, IWebViewController {

    public static final boolean DEBUG = false;

    public static final String EXTRA_LOAD_URL_IN_CURRENT_TAB = "load_in_current";
    /**
     * Local broadcast actions handled by mClearReceiver; clearBrowsingData itself sends the
     * form-data one.
     */
    public static final String ACTION_BROADCAST_CLEAR_CACHE = "org.solrirel.litebrowser.action.CLEAR_CACHE";
    public static final String ACTION_BROADCAST_CLEAR_FORM_DATA = "org.solrirel.litebrowser.action.CLEAR_FORM_DATA";

    private static Activity sActivity;

    private Activity mActivity;
    private IMainUi mMainUi;
    private TabController mTabController;
    private Context mAppContext;
    private UploadHandler mUploadHandler;
    /**
     * Created on the first page start that is not the blank page and reused for every later URL
     * check.
     */
    private BrowserUrlCheckRequest mUrlCheckRequest;

    /**
     * Last onDownloadStart call, kept so that a repeat with the same content length within two
     * seconds is dropped; the length serves as the download's identity.
     */
    private long mLastDownloadTime = 0;
    private long mLastDownloadId = 0;
    /**
     * Set after the first download prompt so the download folder is scanned once per controller.
     */
    private boolean mDownloadDirScanned = false;

    /**
     * Set from an intent's IS_SAFETY_BROADCAST extra; while true and an index URL is known, one
     * back press loads that URL instead of the home page.
     */
    private boolean mIsSafetyBroadcast = false;
    private String mSafetyBroadcastIndex = "";

    public MainController(Activity activity) {
        mActivity = activity;
        sActivity = activity;
        mTabController = new TabController(activity, this);
        mAppContext = activity.getApplicationContext();

        IntentFilter clearFilter = new IntentFilter(ACTION_BROADCAST_CLEAR_CACHE);
        clearFilter.addAction(ACTION_BROADCAST_CLEAR_FORM_DATA);
        // Registered here and unregistered in onDestroy; it must be in place before
        // clearBrowsingData below, whose form-data broadcast it receives.
        LocalBroadcastManager.getInstance(mAppContext).registerReceiver(mClearReceiver, clearFilter);

        // onDestroy sets this flag after its own wipe. If it is false, as on first run or after a
        // run that never reached onDestroy, data is wiped now; otherwise the flag is reset so the
        // next start checks again.
        if (!SharedPrefInstance.getInstance(activity).isClearBrowseringCache()) {
            clearBrowsingData();
        } else {
            SharedPrefInstance.getInstance(mActivity).setIsClearBrowseringCache(false);
        }
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void setMainUi(IMainUi ui) {
        // The tab controller gets the same UI, so tab events reach it.
        mMainUi = ui;
        if (mTabController != null) {
            mTabController.setMainUi(ui);
        }
    }

    public void onResume() {
        // resumeTimers acts on all WebViews in the process, so it mirrors the pauseTimers call in
        // onPause even though only the current tab is resumed.
        LiteBrowserTab tab = mTabController.getCurrentTab();
        if (null != tab) {
            tab.onResume();
            LiteBrowserWebView webview = tab.getWebView();
            if (null != webview) {
                webview.resumeTimers();
            }
        }
        if (null != mMainUi) {
            mMainUi.onResume();
        }
    }

    public void onPause() {
        // A fullscreen custom view, such as video, is hidden before the tab pauses.
        if (mMainUi.isCustomViewShowing()) {
            hideCustomView();
        }
        LiteBrowserTab tab = mTabController.getCurrentTab();
        if (null != tab) {
            tab.onPause();
            LiteBrowserWebView webview = tab.getWebView();
            if (null != webview) {
                webview.pauseTimers();
            }
        }
        if (null != mMainUi) {
            mMainUi.onPause();
        }
    }

    public void onStop() {
        // History is trimmed each time the activity stops, not only when it is destroyed.
        BrowserDataManager.getInstance(mAppContext).truncateHistory();
    }

    /**
     * UI and tabs are torn down first, then the receiver, then the wipe; the flag written last
     * tells the next constructor that the wipe already ran.
     */
    public void onDestroy() {
        if (null != mUploadHandler) {
            mUploadHandler.onDestroy();
            mUploadHandler = null;
        }
        if (null != mMainUi) {
            mMainUi.onDestroy();
        }
        if (null != mTabController) {
            mTabController.onDestory();
        }
        // The unregister call is wrapped so that a failure there cannot skip the wipe that
        // follows.
        try {
            LocalBroadcastManager.getInstance(mAppContext).unregisterReceiver(mClearReceiver);
        } catch (Exception expt) {
            Log.e("MainController", "[catched]", expt);
        }
        clearBrowsingData();
        SharedPrefInstance.getInstance(mActivity).setIsClearBrowseringCache(true);
    }

    /**
     * Builds paths from the parent of this app's data directory: for a dataDir of /data/data/pkg
     * and pkgName pkg it empties /data/data/pkg/cache/ and /data/data/pkg/app_webview/, and the
     * folders themselves remain.
     */
    public void clearAppUserData(String pkgName) {
        String userDataRoot = new File(mAppContext.getApplicationInfo().dataDir).getParent();
        StringBuilder cacheFolder = new StringBuilder();
        cacheFolder.append(userDataRoot).append("/").append(pkgName).append("/cache/");
        clearDirFiles(new File(cacheFolder.toString()));
        cacheFolder = new StringBuilder();
        cacheFolder.append(userDataRoot).append("/").append(pkgName).append("/app_webview/");
        clearDirFiles(new File(cacheFolder.toString()));
    }

    /**
     * Deletes every file under dir, recursing into subfolders, but leaves each directory, dir
     * included, in place; failed deletes are ignored, and if listFiles returns null nothing
     * happens.
     */
    public static void clearDirFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File sFile = files[i];
                if (sFile != null && !sFile.isDirectory()) {
                    sFile.delete();
                } else if (sFile != null && sFile.isDirectory()) {
                    clearDirFiles(sFile);
                }
            }
        }
    }

    /**
     * Picks the start URL in this priority: the URL carried by the intent, then a SearchManager
     * query built into a search URL with the first search engine, then the "URL" extra together
     * with the safety-broadcast state. With no URL, a blank tab is created and handleNewIntent
     * then runs on the same intent.
     */
    void initTab(Intent intent) {
        String url = UrlUtils.getUrlFromIntent(intent);
        // The search fallback needs a UI and a non-empty first search engine; a query of " cats "
        // is trimmed and put in place of %s in the engine's template.
        if (null == url && null != mMainUi) {
            String searchEngineName = mMainUi.getSearchEngine(mAppContext, 0);
            if (!TextUtils.isEmpty(searchEngineName)) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (null != query) {
                    url = URLUtil.composeSearchUrl(query.trim(), searchEngineName, "%s");
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            // This branch replaces the safety-broadcast state every time it runs, so a plain
            // launch resets it to false and a null index.
            mIsSafetyBroadcast = intent.getBooleanExtra("IS_SAFETY_BROADCAST", false);
            url = intent.getStringExtra("URL");
            mSafetyBroadcastIndex = intent.getStringExtra("SAFETY_BROADCAST_INDEX");
        }
        if (null != url && !TextUtils.isEmpty(url)) {
            if (null != mTabController) {
                // A tab is created only when none exists, so getCurrentTab on the next line
                // returns one.
                if (null == mTabController.getCurrentTab()) {
                    mTabController.createNewTab();
                }
                mTabController.getCurrentTab().goToWebSite(url);
            }
        } else {
            if (null != mTabController) {
                mTabController.createNewTab();
            }
            // handleNewIntent returns at once for ACTION_MAIN or history launches, so a normal
            // launcher start just leaves the new blank tab.
            handleNewIntent(intent);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        switch (keyCode) {
        // Back on the home page with the home bar open closes the bar, and on the home page
        // without it is reported as unhandled for the activity. Elsewhere the UI may consume it,
        // and if it does not, the safety index URL is loaded once, otherwise the home page is
        // shown.
        case KeyEvent.KEYCODE_BACK:
            if (null != mMainUi) {
                if (mMainUi.isHomebar() && mMainUi.isHome()) {
                    mMainUi.hideHomeBar();
                } else if (mMainUi.isHome()) {
                    isHandled = false;

                } else {
                    isHandled = mMainUi.onBackKey();
                    if (!isHandled) {
                        isHandled = true;
                        if (null != mTabController && null != mTabController.getCurrentTab()
                                && mIsSafetyBroadcast && !TextUtils.isEmpty(mSafetyBroadcastIndex)) {
                            // Cleared before the load so the next back press goes to the home page
                            // instead of reloading the index.
                            mIsSafetyBroadcast = false;
                            mTabController.getCurrentWebView().loadUrl(mSafetyBroadcastIndex);
                        } else {
                            mMainUi.showHomePage();
                        }
                    }
                }
            } else {
                isHandled = false;
            }
            break;

        default:
            isHandled = false;
            break;
        }

        return isHandled;
    }

    @Override
    public TabController getTabController() {
        return mTabController;
    }

    @Override
    public void onInputTextChanged(String url) {
        if (null != mMainUi) {
            mMainUi.handleInputTextChange(url);
        }
    }

    @Override
    public void goToWebSite(String url) {
        // The blank home URL goes to the tab unchanged and is never recorded; other input is
        // resolved by smartUrlFilter, and a null result is treated as search words.
        if (!TextUtils.isEmpty(url)) {
            String targetUrl = url;
            if (!url.equals("file:///android_asset/blank.html")) {
                String searchEngineName = "";

                if (null != mMainUi) {
                    // The UI receives the raw input before it is resolved.
                    mMainUi.goToWebSite(url);
                    searchEngineName = mMainUi.getSearchEngine(mAppContext, 0);
                }

                targetUrl = UrlUtils.smartUrlFilter(url);
                // What the user typed becomes a search record: words as a common string, an
                // address as a URL.
                SearchRecordType recordType = null == targetUrl ? SearchRecordType.SearchRecordType_CommonString
                        : SearchRecordType.SearchRecordType_Url;
                // With no search engine set, search words leave targetUrl null, so nothing is
                // recorded and no page loads.
                if (null == targetUrl && !TextUtils.isEmpty(searchEngineName)) {
                    targetUrl = URLUtil.composeSearchUrl(url.trim(), searchEngineName, "%s");
                }
                if (null != targetUrl) {
                    BrowserDataManager.getInstance(mAppContext).updateSearchRecordData(new SearchRecordData(
                            url.trim(), UrlUtils.getDomainName(targetUrl), recordType, System.currentTimeMillis()));
                }
            }
            LiteBrowserTab tab = mTabController.getCurrentTab();
            if (null != tab && null != targetUrl) {
                tab.goToWebSite(targetUrl);
            }

        }

    }

    @Override
    public void onPageStarted(final LiteBrowserTab tab, WebView view, final String url, Bitmap favicon) {
        // Before Lollipop, cookies go through CookieSyncManager, and resetSync restarts its sync
        // timer for the new page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().resetSync();
        }
        // This controller is passed as the callback, so the status is delivered to
        // onCheckUrlInBookmark.
        BrowserDataManager.getInstance(mAppContext).queryBookmarkStatus(url, this);

        if (null != mMainUi) {
            mMainUi.showSecureLoading();
        }
        if (!"file:///android_asset/blank.html".equals(url)) {
            if (null == mUrlCheckRequest) {
                mUrlCheckRequest = new BrowserUrlCheckRequest(mAppContext);
            }
            UrlCheckManager checkManager = UrlCheckManager.getInstance(mAppContext);
            // The manager is a shared instance, so request, url and useCache are overwritten on
            // each page start and read back below.
            checkManager.request = mUrlCheckRequest;
            checkManager.url = url;
            checkManager.useCache = false;
            UrlCheckCallback urlCheckCallback = new UrlCheckCallback() {
                @Override
                public void onResult(String urlDemo, int isPassed) {
                    // A verdict whose URL is empty or differs from this page's URL is shown as -1;
                    // a matching one passes isPassed through. A failed check shows 0.
                    int resultCode = !TextUtils.isEmpty(urlDemo) && TextUtils.equals(url, urlDemo)
                            ? isPassed : -1;
                    if (null != mMainUi) {
                        mMainUi.showSecureResult(resultCode);
                    }
                }

                @Override
                public void onFailed() {
                    if (null != mMainUi) {
                        mMainUi.showSecureResult(0);
                    }
                }
            };
            // Without a URL or a request object the check is skipped and reported as failed.
            if (!TextUtils.isEmpty(checkManager.url) && null != checkManager.request) {
                // With no checker, no request is made and no callback fires; the extras are still
                // reset below.
                if (null != checkManager.checker) {
                    UrlChecker checker = checkManager.checker;
                    UrlCheckRequest request = checkManager.request;
                    String checkUrl = checkManager.url;
                    String firstExtra = checkManager.firstExtra;
                    String secondExtra = checkManager.secondExtra;
                    String thirdExtra = checkManager.thirdExtra;
                    String fourthExtra = checkManager.fourthExtra;
                    boolean useCache = checkManager.useCache;
                    boolean cacheEnabled = UrlCheckConfig.getInstance().cacheEnabled;
                    // The result cache is used if either this request or the global config enables
                    // it; useCache is false here, so the global setting decides.
                    if (useCache || cacheEnabled) {
                        if (null == checker.resultCache) {
                            checker.resultCache = new HashMap<>();
                        }
                        // A known verdict is posted through the checker's handler instead of a new request
                        if (checker.resultCache.size() > 0 && checker.resultCache.containsKey(checkUrl)) {
                            Integer cachedResult = checker.resultCache.get(checkUrl);
                            UrlChecker.CachedResult result = checker.new CachedResult(checkUrl, cachedResult,
                                    urlCheckCallback);
                            if (null != checker.handler) {
                                checker.handler.sendMessage(checker.handler.obtainMessage(3, result));
                            }
                        } else {
                            checker.startRefresh(request, checkUrl, firstExtra, secondExtra, thirdExtra,
                                    fourthExtra, urlCheckCallback);
                        }
                    } else {
                        checker.startRefresh(request, checkUrl, firstExtra, secondExtra, thirdExtra,
                                fourthExtra, urlCheckCallback);
                    }
                }
                // The four extras go back to "default" after each request so values set for one
                // check do not carry into the next.
                checkManager.firstExtra = "default";
                checkManager.secondExtra = "default";
                checkManager.thirdExtra = "default";
                checkManager.fourthExtra = "default";
            } else {
                urlCheckCallback.onFailed();
            }
        }
        // Speed mode blocks network images on the current WebView while a page loads,
        // onPageFinished lifts the block, and StatusUtils.mSpeedModeStatus records which state
        // applies.
        if (SharedPrefInstance.getInstance(mAppContext).isSpeedMode()) {
            WebView web = mTabController.getCurrentWebView();
            if (null != web) {
                web.getSettings().setBlockNetworkImage(true);
                StatusUtils.mSpeedModeStatus = true;
            }
        }
        // Background tabs still run the checks above, but only a start in the current tab reaches
        // the UI.
        if (null != mMainUi && tab == mTabController.getCurrentTab()) {
            mMainUi.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(final LiteBrowserTab tab, WebView view, String url) {
        // Lifts the image block set in onPageStarted on whichever WebView is current.
        if (SharedPrefInstance.getInstance(mAppContext).isSpeedMode()) {
            WebView web = mTabController.getCurrentWebView();
            if (null != web) {
                web.getSettings().setBlockNetworkImage(false);
                StatusUtils.mSpeedModeStatus = false;
            }
        }

        if (null != mMainUi) {
            mMainUi.onPageFinished(tab, view, url);
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An exception from UrlUtils.handleUrlLoading counts as not handled, so the WebView loads
        // the URL itself.
        boolean isHandled = false;
        try {
            isHandled = UrlUtils.handleUrlLoading(mActivity, url);
        } catch (Exception e) {
            isHandled = false;
        }
        return isHandled;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (null != mMainUi) {
            mMainUi.handleProgressChange(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(LiteBrowserTab tab, WebView view, final String title, boolean isReload) {
        if (tab == null) {
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            String url = tab.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // Titles for the blank home page and for about: URLs, compared case-insensitively
                // over the first six characters, are ignored.
                if (!url.equals("file:///android_asset/blank.html") && !url
                        .regionMatches(true, 0, "about:", 0, 6)) {
                    if (!"file:///android_asset/blank.html".equals(url)) {
                        if (null != mMainUi) {
                            mMainUi.setPageTitle(title);
                        }

                        // A reload updates the shown title but adds no second history entry and
                        // skips the search-key parse.
                        if (isReload) {
                            return;
                        }
                        // Pages that failed to load are not written to history.
                        if (!tab.isLoadError()) {
                            BrowserDataManager.getInstance(mAppContext).updateVisitedHistory(url, title);
                            BrowserDataManager.getInstance(mAppContext).parseUrlForSearchKey(url);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedFavicon(LiteBrowserTab tab, WebView view, Bitmap icon) {
        if (null != icon) {
            BrowserDataManager.getInstance(mAppContext).updateFavicon(tab.getUrl(), tab.getUrl(), icon);
        }
    }

    @Override
    public void onReceivedTouchiconUrl(LiteBrowserTab tab, WebView view, String url) {
        if (null != url) {
            BrowserDataManager.getInstance(mAppContext).updateTouchiconUrl(tab.getUrl(), url);
        }
    }

    @Override
    public void goBack() {
        LiteBrowserTab tab = mTabController.getCurrentTab();
        if (null != tab) {
            tab.goBack();
        }
    }

    @Override
    public void goForward() {
        LiteBrowserTab tab = mTabController.getCurrentTab();
        if (null != tab) {
            tab.goForward();
        }
    }

    @Override
    public void refreshPage() {
        LiteBrowserTab tab = mTabController.getCurrentTab();
        if (null != tab) {
            tab.refreshPage();
        }
    }

    @Override
    public void stopLoad() {
        LiteBrowserTab tab = mTabController.getCurrentTab();
        if (null != tab) {
            tab.stopLoad();
        }
    }

    @Override
    public void onAddressBarGetFocus() {
        if (null != mMainUi) {
            LiteBrowserTab tab = mTabController.getCurrentTab();
            String url = null;
            if (null != tab) {
                // On the home page the UI receives a null URL instead of the page address.
                boolean isHome = tab.isHomePage();
                if (!isHome) {
                    url = tab.getUrl();
                }
            }

            mMainUi.handleAddressBarGetFocus(url);
        }
    }

    @Override
    public void refeshShortcutMenuBar(boolean back, boolean forward, boolean enableRefresh) {
        if (null != mMainUi) {
            mMainUi.refreshUiStatus(back, forward, enableRefresh, 1);
        }
    }

    @Override
    public void cancelInput() {
        if (null != mMainUi) {
            mMainUi.cancelInput();
        }
    }

    @Override
    public void refreshOrStopLoading(boolean refresh) {
        if (refresh) {
            refreshPage();
        } else {
            stopLoad();
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu counts as handled whenever a UI is attached.
        if (null != mMainUi) {
            return true;
        }
        return false;
    }

    @Override
    public void openSEmenu() {
        if (null != mMainUi) {
            mMainUi.openSEmenu();
        }
    }

    public void handleNewIntent(Intent intent) {
        String url = null;
        LiteBrowserTab tab = mTabController.getCurrentTab();
        if (null != intent) {
            String action = intent.getAction();
            int flags = intent.getFlags();
            // Launcher starts and relaunches from recent tasks leave the current page as it is.
            if (Intent.ACTION_MAIN.equals(action) || (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return;
            }
            url = UrlUtils.getUrlFromIntent(intent);
            if (TextUtils.isEmpty(url)) {
                url = intent.getStringExtra("URL");
                // Safety-broadcast state is taken only while the home page shows, so an intent
                // that arrives during browsing does not change where back leads.
                if (null != mMainUi && mMainUi.isHome()) {
                    mIsSafetyBroadcast = intent.getBooleanExtra("IS_SAFETY_BROADCAST", false);
                    mSafetyBroadcastIndex = intent.getStringExtra("SAFETY_BROADCAST_INDEX");
                }
            }

            // Without a current tab the URL is dropped.
            if (!TextUtils.isEmpty(url) && null != tab) {
                tab.goToWebSite(url);
            }
        }

    }

    @Override
    public void loadHomePage(LiteBrowserTab tab) {
        if (tab == null && null != mTabController) {
            tab = mTabController.getCurrentTab();
        }
        if (null != tab) {
            tab.getWebView();
            // Other methods compare against this blank URL to recognise the home page.
            tab.setUrl("file:///android_asset/blank.html");
        }
        if (null != mMainUi) {
            mMainUi.showHomePage();
        }
    }

    @Override
    public void exitHomePage() {
        if (null != mMainUi) {
            mMainUi.exitHomePage();
        }
    }

    @Override
    public void onSuggestionItemClick(String url) {
        goToWebSite(url);
    }

    @Override
    public void onSuggestionAppend(String url) {
        if (null != mMainUi) {
            mMainUi.handleSuggestionAppend(url);
        }
    }

    @Override
    public void requestAddrBarFocus(String url) {
        if (null != mMainUi) {
            mMainUi.requestAddrBarFocus(url);
        }
    }

    @Override
    public void editBookmark(String url, boolean isBookmark) {
        BrowserDataManager.getInstance(mAppContext).editBookmark(url, isBookmark);
        // The new state is applied to tabs and the address bar at once instead of waiting for a
        // status query.
        onCheckUrlInBookmark(url, isBookmark);
    }

    @Override
    public void onCheckUrlInBookmark(String url, boolean isBookmark) {
        if (null != mTabController) {
            // Tab bookmark state is updated before the address bar is redrawn, so the bar reads
            // the new value.
            mTabController.refreshTabBookmarkStatus(url, isBookmark);
            if (null != mMainUi) {
                mMainUi.refreshAddressBar();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4374 and 4375 pass chooser results to the current UploadHandler through onResult
        // and onResultNewApi; if no handler exists, the result is dropped.
        switch (requestCode) {
        case 4374:
            if (null != mUploadHandler) {
                mUploadHandler.onResult(resultCode, data);
            }
            break;
        case 4375:
            if (null != mUploadHandler) {
                mUploadHandler.onResultNewApi(resultCode, data);
            }
            break;
        case 1048832:
            // After an OK result the current page's bookmark status is queried again.
            if (resultCode == Activity.RESULT_OK) {
                LiteBrowserTab tab = mTabController.getCurrentTab();
                String url = null;
                if (null != tab) {
                    url = tab.getUrl();
                }
                if (!TextUtils.isEmpty(url)) {
                    BrowserDataManager.getInstance(mAppContext).queryBookmarkStatus(url, MainController.this);
                }
            }
            break;
        case 1048833: {
            // The returned URL opens like typed input and is logged as a voice search, with an
            // event type chosen from SuperBrowserConfig.VOICE_TYPE; unmatched values keep
            // ter_home_page.
            String url = SearchUtils.onActivityResult(resultCode, data);
            if (!TextUtils.isEmpty(url)) {
                goToWebSite(url);
                String alexEventTypeParam = "ter_home_page";
                if (SuperBrowserConfig.VOICE_TYPE == 1044737) {
                    alexEventTypeParam = "ter_result";
                } else if (SuperBrowserConfig.VOICE_TYPE == 1044736) {
                    alexEventTypeParam = "ter_home_page";
                } else if (SuperBrowserConfig.VOICE_TYPE == 1044738) {
                    alexEventTypeParam = "ter_input";
                }
                AlexStatisticLogger.statisticSearchEvent(
                        url, "ter_voice", alexEventTypeParam);
            }
            break;
        }
        default:
            break;
        }

    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
            final String mimetype, final long contentLength) {
        String filename = null;
        long newId = contentLength;
        long newTime = System.currentTimeMillis();
        // The same download reported again within two seconds is ignored
        boolean isRepeated = newId == mLastDownloadId && newTime - mLastDownloadTime < 2000L;
        // The last id and time are updated even for a dropped repeat, so calls at 0 s, 1.5 s and 3
        // s with one length show a single dialog, since each arrives within two seconds of the one
        // before.
        mLastDownloadId = newId;
        mLastDownloadTime = newTime;
        if (isRepeated) {
            return;
        }
        final CommonDialog4 dlg = new CommonDialog4(mActivity);
        // If guessFileName returns null, the text after the last slash of the URL is used.
        filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        String fileSize = "";
        // The folder scan is queued on ThreadPool for the first prompt only and does not hold up
        // the dialog.
        if (!mDownloadDirScanned) {
            ThreadPool.getInstance().submit(new DownloadDirScanTask(this));
        }

        mDownloadDirScanned = true;
        if (null == filename) {
            filename = url.substring(url.lastIndexOf("/") + 1);
        }
        // A length of zero or less, where the size is unknown, hides the size row instead of
        // showing an empty value.
        if (contentLength > 0) {
            fileSize = ConvertUtil.getReadableMemorySize(contentLength);
        } else {
            dlg.hideSecondRowMessage();
        }
        dlg.setMessage(mAppContext.getString(R.string.download_file_dialog_msg), filename,
                mAppContext.getString(R.string.download_size_dialog_msg), fileSize);
        // The right button is labelled with the download title and starts the download through
        // DownloadConfirmListener; it receives focus so a confirm key press accepts.
        dlg.setRightButton(R.string.download_dialog_title,
                new DownloadConfirmListener(this, url, userAgent, contentDisposition, mimetype, contentLength, dlg));
        dlg.setLeftButton(R.string.cancel, new DownloadCancelListener(this, dlg));
        dlg.setTitle(R.string.download_dialog_title);
        dlg.focusRightBtn();
        UIUtils.showDialog(dlg);
    }

    public static void showNormalDialog(String msgValue) {
        return;
    }

    public void doDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        // Storage is checked against contentLength first; if the check fails, this method ends
        // with nothing more.
        if (!ApplicationUtils.checkCardState(mActivity, true, contentLength)) {
            return;
        }
        // Without an enabled download manager a long toast is shown and nothing is downloaded.
        if (ApplicationUtils.downloadManagerIsEnabled(mActivity)) {
            DownloadItem downloadItem = new DownloadItem(mAppContext, url, mimetype, userAgent,
                    contentDisposition);
            DownloadService.getInstance(mAppContext).startDownload(downloadItem, mActivity);
        } else {
            CharSequence toastText = mAppContext.getText(R.string.no_download_app);
            UIUtils.showToast(mAppContext, toastText, Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Each JavaScript callback returns true, so the WebView leaves the dialog and the JsResult
        // to CommonDialog, which has to confirm or cancel the result.
        CommonDialog.showJsAlertDialog(
                mActivity, UrlUtils.getJsDialogTitle(url), message, result);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        CommonDialog.showJsConfirmDialog(
                mActivity, UrlUtils.getJsDialogTitle(url), message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message,
            String defaultValue, JsPromptResult result) {
        CommonDialog.showJsConfirmDialog(
                mActivity, UrlUtils.getJsDialogTitle(url), message, defaultValue, result);
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message,
            JsResult result) {
        // onbeforeunload reuses the alert dialog.
        CommonDialog.showJsAlertDialog(
                mActivity, UrlUtils.getJsDialogTitle(url), message, result);
        return true;
    }

    @Override
    public void showCustomView(LiteBrowserTab tab, View view, int requestedOrientation,
            WebChromeClient.CustomViewCallback callback) {
        // A second fullscreen request while one is showing is refused by telling the WebView its
        // view is already hidden.
        if (mMainUi.isCustomViewShowing()) {
            callback.onCustomViewHidden();
        } else {
            mMainUi.showCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public void hideCustomView() {
        if (mMainUi.isCustomViewShowing()) {
            mMainUi.onHideCustomView();
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return mMainUi.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mMainUi.getVideoLoadingProgressView();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        // Each chooser request gets a new UploadHandler that replaces any earlier one, so
        // onActivityResult routes to the latest request.
        mUploadHandler = new UploadHandler(mActivity);
        mUploadHandler.openFileChooser(uploadFile, acceptType);
    }

    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        mUploadHandler = new UploadHandler(mActivity);
        mUploadHandler.openFileChooser(filePathCallback, fileChooserParams);
    }

    @Override
    public void showTabManageScreen() {
        if (null != mTabController) {
            mTabController.getCurrentTab();
        }
    }

    @Override
    public boolean onLongClick(View view, WebView.HitTestResult result) {
        return mMainUi != null && mMainUi.onLongClick(view, result);
    }

    /**
     * Resolves input like goToWebSite but records and loads nothing: empty input gives "", the
     * blank URL passes through, and input that smartUrlFilter cannot resolve gives null when no
     * search engine is set.
     */
    @Override
    public String getAbsoluteUrl(String url) {
        String absoluteUrl = "";
        if (!TextUtils.isEmpty(url)) {
            if (!url.equals("file:///android_asset/blank.html")) {
                String searchEngineName = "";
                if (null != mMainUi) {
                    searchEngineName = mMainUi.getSearchEngine(mAppContext, 0);
                }
                absoluteUrl = UrlUtils.smartUrlFilter(url);
                if (null == absoluteUrl && !TextUtils.isEmpty(searchEngineName)) {
                    absoluteUrl = URLUtil.composeSearchUrl(url.trim(), searchEngineName, "%s");
                }
            } else {
                absoluteUrl = url;
            }
        }
        return absoluteUrl;
    }

    @Override
    public void onPopupShareClick(String url) {
        if (null != mMainUi) {
            mMainUi.onMenuShareClick(url);
        }
    }

    @Override
    public void setWebsiteGoBack() {
        if (null != mMainUi) {
            mMainUi.onBackKey();
        }
    }

    /**
     * Only the current tab's WebView is cleared; clearCache(true) also removes the cache files on
     * disk.
     */
    private final BroadcastReceiver mClearReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context notUsed, Intent intent) {
            String action = null;
            if (null != intent && null != (action = intent.getAction())) {
                if (action.equals(ACTION_BROADCAST_CLEAR_CACHE)) {
                    WebView curWebView = mTabController.getCurrentWebView();
                    if (null != curWebView) {
                        curWebView.clearCache(true);
                    }
                } else if (action.equals(ACTION_BROADCAST_CLEAR_FORM_DATA)) {
                    WebView curWebView = mTabController.getCurrentWebView();
                    if (null != curWebView) {
                        curWebView.clearFormData();
                    }
                }
            }
        }
    };

    /**
     * Wipes stored history, cookies, table data and passwords, asks mClearReceiver to clear form
     * data, and then empties this app's cache and app_webview folders.
     */
    private void clearBrowsingData() {
        BrowserDataManager.getInstance(mAppContext).deleteAllHistory();
        BrowserDataManager.getInstance(mAppContext).deleteCookies();
        BrowserDataManager.getInstance(mAppContext).deleteTableData();
        BrowserDataManager.getInstance(mAppContext).deletePassword();
        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(new Intent(ACTION_BROADCAST_CLEAR_FORM_DATA));
        clearAppUserData(mAppContext.getPackageName());
    }

    /**
     * Clears DownloadService.mDownloadingIdList and refills it with the same records it adds to
     * infoList, one for each non-null entry that is not a directory.
     */
    final void loadDownloadFileInfos(File[] files, ArrayList<DownloadFileInfo> infoList) {
        String fileName = null;
        String filePath = null;
        File curFile = null;
        int filesCount = files.length;
        long lastModified = 0;

        DownloadService.mDownloadingIdList.clear();
        for (int i = 0; i < filesCount; i++) {
            curFile = files[i];
            if (curFile == null || curFile.isDirectory()) {
                continue;
            }
            DownloadFileInfo info = new DownloadFileInfo();
            // Each ".midownload" in the name and path is removed, so a.mp3.midownload becomes
            // a.mp3, and type detection and the preference lookups use that name.
            fileName = curFile.getName().replace(".midownload", "");
            filePath = curFile.getPath().replace(".midownload", "");
            info.setmName(fileName);
            info.setmSavePath(filePath);
            info.setmTotalSize(curFile.length());

            lastModified = curFile.lastModified();
            info.setmLastModified(lastModified);
            info.setmIsChecked(false);
            // The type comes from the first check that matches, in the order APK, audio, image,
            // video, else OTHER.
            if (IOUtils.isApkFileType(fileName)) {
                info.setmFileType(DownloadFileInfo.DownloadFileType.APK);
            } else if (IOUtils.isAudioFileType(fileName)) {
                info.setmFileType(DownloadFileInfo.DownloadFileType.AUDIO);
            } else if (IOUtils.isImageFileType(fileName)) {
                info.setmFileType(DownloadFileInfo.DownloadFileType.IMAGE);
            } else if (IOUtils.isVideoFileType(fileName)) {
                info.setmFileType(DownloadFileInfo.DownloadFileType.VIDEO);
            } else {
                info.setmFileType(DownloadFileInfo.DownloadFileType.OTHER);
            }
            // Completion comes from a boolean preference keyed by file name and the download id
            // from a long preference keyed by path, -1 when absent.
            if (SharedPref.getBoolean(mAppContext, fileName, false)) {
                info.setmIsDownloadCompleted(true);
            }
            info.setmDownloadID(SharedPref.getLong(mAppContext, filePath, -1L));
            infoList.add(info);
            DownloadService.mDownloadingIdList.add(info);
        }
    }

    public void finish() {
        mActivity.finish();
    }

    @Override
    public String getSafetyBroadcastIndex() {
        return mSafetyBroadcastIndex;
    }

    @Override
    public void setIsSafetyBroadcast(boolean result) {
        mIsSafetyBroadcast = result;
    }

    @Override
    public void onBackPress() {
        // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so a new thread
        // injects the back key down and up; any exception is printed and ignored.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
