/*
 * Manages a single browser tab for the main screen: createNewTab builds a LiteBrowserTab, attaches
 * the MainController, loads a blank local page and makes that tab current. Other code then reads
 * the current tab or its WebView, forwards bookmark state to it, and destroys it through
 * onDestory. Only the latest tab is referenced, so creating a new one replaces the old reference.
 */
package org.solrirel.litebrowser.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import org.solrirel.libexportedwebview.webview.LiteBrowserWebView;

/**
 * 浏览器标签页控制类
 */

public class TabController {
    private static String TAG = "TabController";

    private Context context;
    /**
     * Stays null until createNewTab runs, so getCurrentTab and getCurrentWebView return null
     * before then.
     */
    private LiteBrowserTab currentTab = null;
    private IMainUi mainUi;
    private MainController controller;

    public void setMainUi(IMainUi mainUi) {
        this.mainUi = mainUi;
    }

    public IMainUi getMainUi() {
        return mainUi;
    }

    public TabController(Context context, MainController controller) {
        this.context = context;
        this.controller = controller;
    }

    public LiteBrowserTab createNewTab() {
        // 创建新页面
        LiteBrowserTab newTab = new LiteBrowserTab(context);
        LiteBrowserWebView newTabWebView = newTab.getWebView();
        if (newTabWebView != null) {
            newTabWebView.setVisibility(View.VISIBLE);
        }
        if (controller != null) {
            newTab.setController(controller);
        }
        // Every new tab starts on the bundled blank.html asset, while the main UI shows its home
        // page over it.
        newTab.goToWebSite("file:///android_asset/blank.html");
        currentTab = newTab;
        // setMainUi must be called before createNewTab, because mainUi is dereferenced here
        // without a null check.
        mainUi.showHomePage();
        return newTab;
    }

    public LiteBrowserTab getCurrentTab() {
        return currentTab;
    }

    public WebView getCurrentWebView() {
        LiteBrowserTab currentTab = getCurrentTab();
        return (currentTab != null) ? currentTab.getWebView() : null;
    }

    public void onDestory() {
        LiteBrowserTab currentTab = getCurrentTab();
        if (currentTab != null) {
            // Only the current tab is destroyed, because it is the only tab this controller holds.
            currentTab.onDestroy();
        }
    }

    public void refreshTabBookmarkStatus(String url, boolean bookmarkStatus) {
        // An empty or null url leaves the tab unchanged; otherwise a current tab must already
        // exist, because it is used without a null check.
        if(!TextUtils.isEmpty(url)) {
            // 存在
            getCurrentTab().setBookmarkStatus(bookmarkStatus);
        }
    }
}
