/*
 * Declares the callbacks between a browser tab's WebView and the screen that hosts it. They cover
 * JavaScript dialogs, load progress and page events, titles and icons, file choosers, fullscreen
 * video views, downloads and toolbar navigation. Methods that receive a LiteBrowserTab identify
 * which tab raised the event; the others carry no tab.
 */
package org.solrirel.litebrowser.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface IWebViewController {
    /**
     * These match the WebChromeClient JavaScript dialog hooks, where returning true means the
     * handler, not the WebView, will confirm or cancel the JsResult.
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

    void onProgressChanged(WebView webView, int newProgress);

    void onReceivedTitle(LiteBrowserTab tab, WebView view, String title, boolean updatedInHistory);

    void onReceivedTouchiconUrl(LiteBrowserTab tab, WebView view, String url);

    void onReceivedFavicon(LiteBrowserTab tab, WebView view, Bitmap icon);

    /**
     * This takes a single-Uri callback, while showFileChooser takes a Uri-array callback plus
     * FileChooserParams.
     */
    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

    void showFileChooser(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams params);

    boolean onLongClick(View v, WebView.HitTestResult hitTestResult);

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    /**
     * The callback is what ends fullscreen, and hideCustomView takes no arguments, so an
     * implementation has to keep the callback from this call.
     */
    void showCustomView(LiteBrowserTab tab,View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(LiteBrowserTab tab,WebView view, String url, Bitmap favicon);

    void onPageFinished(LiteBrowserTab tab,WebView view, String url);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void onBackPress();

    void exitHomePage();

    void showTabManageScreen();

    void loadHomePage(LiteBrowserTab tab);

    void setIsSafetyBroadcast(boolean isSafetyBroadcast);

    public String getSafetyBroadcastIndex();

    /**
     * Takes one flag per toolbar action, in back, forward, refresh order.
     */
    void refeshShortcutMenuBar(boolean back, boolean forward, boolean refresh);

    void goBack();

    void goForward();

    void refreshPage();

    void stopLoad();
}
