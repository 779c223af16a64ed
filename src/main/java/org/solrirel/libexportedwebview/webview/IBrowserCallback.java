/*
 * Declares one callback set that merges the hooks of Android's WebChromeClient and WebViewClient,
 * with matching names and parameters, plus a download hook. A single implementation can therefore
 * handle page UI (dialogs, titles, progress, video) as well as navigation, resource loading and
 * errors. Methods returning boolean report whether the implementation consumed the event.
 */
package org.solrirel.libexportedwebview.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 对WebView及各类回调进行二次封装
 */
public interface IBrowserCallback {

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void getVisitedHistory(ValueCallback<String[]> callback);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedIcon(WebView view, Bitmap icon);

    void onReceivedTitle(WebView view, String title);

    void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed);

    boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onRequestFocus(WebView view);

    void onCloseWindow(WebView window);

    /**
     * The four JS dialog methods hand over a JsResult or JsPromptResult. An implementation that
     * returns true takes on calling confirm or cancel on that result, because the page's script
     * waits until it does.
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

    void onGeolocationPermissionsHidePrompt();

    void onPermissionRequestCanceled(PermissionRequest request);

    /**
     * Older console hook kept beside the ConsoleMessage overload below, so implementers must
     * supply both.
     */
    @Deprecated
    void onConsoleMessage(String message, int lineNumber, String sourceID);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);


    void onPageCommitVisible(WebView view, String url);

    /**
     * Two overloads: one receives the full request, the other only the url. Returning null lets
     * the WebView load the resource itself.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onScaleChanged(WebView view, float oldScale, float newScale);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view,
                             WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedClientCertRequest(WebView view, ClientCertRequest request);

    void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                   String host, String realm);

    /**
     * Unlike the WebViewClient method, this also takes the page url, which an implementation can
     * use to remember a decision per site. It must call proceed or cancel on the handler.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error, String url);

    void onReceivedLoginRequest(WebView view, String realm, String account, String args);

    void onFormResubmission(WebView view, Message dontResend, Message resend);

    void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg);

    void onUnhandledKeyEvent(WebView view, KeyEvent event);

    boolean shouldOverrideKeyEvent(WebView view, KeyEvent event);

    /**
     * Takes the DownloadListener arguments but returns a boolean telling the caller whether the
     * download was handled.
     */
    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

}
