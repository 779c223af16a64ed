package org.solrirel.litebrowser.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * UI surface that the browser side drives. It covers the address bar, loading progress, the home
 * page and home bar, menus, custom views, touch and back handling, and lifecycle events. What each
 * call does is up to the implementing class.
 */
public interface IMainUi {

    // Functions to handle address bar displaying
    void refreshUiStatus(boolean progressChanged, boolean canGoForward, boolean isLoading, int progress);

    void refreshAddressBar();

    void requestAddrBarFocus(String url);

    String getSearchEngine(Context context, int searchType);

    // Handle progress bar displaying
    void handleProgressChange(int newProgress);

    // Handle LiteBrowser's WebView webpage loading start/finish
    void onPageStarted(WebView webview, String url, Bitmap icon);

    /**
     * Unlike onPageStarted, this also receives the LiteBrowserTab that owns the WebView.
     */
    void onPageFinished(LiteBrowserTab tab, WebView webview, String url);

    // Handle address input/suggestions
    void handleInputTextChange(String text);

    void handleAddressBarGetFocus(String addressBarUrl);

    void cancelInput();

    void handleSuggestionAppend(String keyword);

    // Handle home page and home_bar
    void hideHomeBar();

    void showHomePage();

    void exitHomePage();

    boolean isHome();

    boolean isHomebar();

    // Handle LiteBrowser's WebView secure icon & loading
    void showSecureLoading();

    void showSecureResult(int level);

    // Handle options menu state
    void onOptionMenuOpened(boolean isHomePage);

    void onMenuShareClick();

    /**
     * Overload that takes the url to share instead of leaving the choice to the implementation.
     */
    void onMenuShareClick(String entryUrl);

    void openSEmenu();

    // Handle custom view and touch events
    boolean isCustomViewShowing();

    void onHideCustomView();

    void dispatchTouchEvent(MotionEvent ev);

    boolean onLongClick(View v, WebView.HitTestResult result);

    void showMaskScreen();

    // Handle back/exit operation
    boolean onBackKey();

    // Lifecycle notification
    void onScreenOrientationChanged(boolean isLandscape);

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void goToWebSite(String url);

    void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void setPageTitle(String title);

}
