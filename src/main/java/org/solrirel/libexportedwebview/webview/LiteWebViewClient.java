/*
 * Default IBrowserCallback in which most hooks are empty or return the value that keeps the
 * WebView's own behaviour, with the real work in four places. JavaScript alert, confirm, prompt
 * and before-unload requests become DialogUtils dialogs on the activity passed to setActivity. SSL
 * errors ask the user once per domain and remember an accepted domain in static collections shared
 * by every instance. Downloads are handed to an external browser app, and a layout is inflated as
 * the video loading view. Until setActivity is called, the dialog hooks return false.
 */
package org.solrirel.libexportedwebview.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.solrirel.libexportedwebview.R;
import org.solrirel.libexportedwebview.utils.DialogUtils;
import org.solrirel.libexportedwebview.utils.LiteBrowserUtils;
import org.solrirel.libexportedwebview.utils.UrlUtils;

public class LiteWebViewClient implements IBrowserCallback {
    private Activity activity;
    /**
     * Hash codes of accepted domains, created on the first SSL error with a url. It is checked
     * together with the domain set below. Both are static, so an acceptance lasts for the process
     * and applies to all instances.
     */
    public static List<Integer> sHandledSslErrorUrl = null;
    private static final Set<String> sHandledSslErrorDomains = new HashSet<>();

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {

    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Needs setActivity first. Inflating with a null parent returns the layout's root without
        // attaching it anywhere.
        return LayoutInflater.from(activity).inflate(R.layout.tersearch_video_loading_progress, null);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {

    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {

    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    @Override
    public void onRequestFocus(WebView view) {

    }

    @Override
    public void onCloseWindow(WebView window) {

    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // A before-unload request is shown with the confirm dialog, so the user confirms or
        // cancels leaving the page. With no activity the method returns false and shows nothing.
        boolean consumed = false;
        if (activity != null) {
            consumed = true;
            DialogUtils.showJsConfirmDialog(activity, url, message, result);
        }
        return consumed;
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {

    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {

    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {

    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {

    }

    /**
     * Supplies the context for every dialog, the video progress view and the download hand-off. It
     * may be set after construction, so the JS dialog hooks check it for null on each call.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returns false for every url, so this class never takes over a navigation.
        boolean isOverride = false;
        return isOverride;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Opens the url in an external app named by a fixed package. The boolean from
        // LiteBrowserUtils is passed back as whether the download was handled.
        return LiteBrowserUtils.loadUrlWithBrowser(activity, url, "com.android.chrome");
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        boolean consumed = false;
        if (activity != null) {
            consumed = true;
            DialogUtils.showJsAlertDialog(activity, url, message, result);
        }
        return consumed;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error, String url) {
        // With an empty url the method returns without calling proceed or cancel on the handler.
        if (!TextUtils.isEmpty(url)) {
            if (sHandledSslErrorUrl == null) {
                sHandledSslErrorUrl = new ArrayList<>();
            }
            final String domain = UrlUtils.getDomainName(url);
            // A domain counts as accepted only when both its hash and its name are stored. For
            // example, once the user accepts for domain d, a later error on any url of d calls
            // proceed with no dialog, while another domain is still asked.
            if (sHandledSslErrorUrl.contains(domain.hashCode())
                    && sHandledSslErrorDomains.contains(domain)) {
                handler.proceed();
            } else {
                DialogUtils.showSslErrorDialog(activity, new DialogUtils.OnSslErrorListener() {
                    @Override
                    public void onPositiveBtnClick() {
                        // Only the positive button records the domain. Refusing or dismissing
                        // cancels this load and leaves the domain unrecorded, so the next error on
                        // it asks again.
                        handler.proceed();
                        sHandledSslErrorUrl.add(domain.hashCode());
                        sHandledSslErrorDomains.add(domain);
                    }

                    @Override
                    public void onNegativeBtnClick() {
                        handler.cancel();
                    }

                    @Override
                    public void onCancel() {
                        handler.cancel();
                    }
                });
            }
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        boolean consumed = false;
        if (activity != null) {
            consumed = true;
            DialogUtils.showJsConfirmDialog(activity, url, message, result);
        }
        return consumed;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean consumed = false;
        if (activity != null) {
            consumed = true;
            DialogUtils.showJsPromptDialog(activity, url, message, defaultValue, result);
        }
        return consumed;
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {

    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {

    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

    }
}
