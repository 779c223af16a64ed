package org.solrirel.libexportedwebview.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.solrirel.libexportedwebview.utils.UrlUtils;
import org.solrirel.litebrowser.ui.BrowserProgressBar;

/**
 * The embeddable web view: hands every client, chrome and download event to one
 * IBrowserCallback, drives a BrowserProgressBar, shows an error view when the main page fails,
 * passes non-web schemes to other apps and reports scrolling to the top or the end.
 */
public class SolrirelWebView extends SafeWebView {

    public interface OnWebViewScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);
    }

    private IBrowserCallback browserCallback;
    private BrowserProgressBar progressBar;
    private OnWebViewScrollListener scrollListener;
    private View errorView;
    private boolean pageFailed;

    public SolrirelWebView(Context context) {
        super(context);
        init();
    }

    public SolrirelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SolrirelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // progress and error view are driven even before a callback is set
        setWebViewClient(new CallbackWebViewClient());
        setWebChromeClient(new CallbackChromeClient());
    }

    public void setProgressBar(BrowserProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setOnWebViewScrollListener(OnWebViewScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setBrowserCallback(IBrowserCallback callback) {
        this.browserCallback = callback;
        setWebViewClient(new CallbackWebViewClient());
        setWebChromeClient(new CallbackChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (browserCallback != null) {
                    browserCallback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    /**
     * Reloads the page, or loads it again from its URL when the last load failed.
     */
    public void refreshPage() {
        String url = getUrl();
        if (pageFailed && url != null) {
            pageFailed = false;
            loadUrl(url);
        } else {
            reload();
        }
    }

    /**
     * Goes back a page when there is one; false lets the caller handle the back key.
     */
    public boolean onBackKeyPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        if (progressBar != null) {
            progressBar.destroy();
        }
        browserCallback = null;
        scrollListener = null;
        stopLoading();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        destroy();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) {
            return;
        }
        scrollListener.onScrollChanged(l, t, oldl, oldt);
        if (t == 0) {
            scrollListener.onPageTop(l, t, oldl, oldt);
        } else if (getContentHeight() * getScale() - (getHeight() + t) < 1) {
            scrollListener.onPageEnd(l, t, oldl, oldt);
        }
    }

    private void showErrorView(boolean show) {
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private final class CallbackWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (browserCallback != null && browserCallback.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            try {
                return UrlUtils.handleUrlLoading(view.getContext(), url);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageFailed = false;
            showErrorView(false);
            if (progressBar != null) {
                progressBar.setProgressBarVisible(true);
                progressBar.updateProgressBegin(true);
            }
            if (browserCallback != null) {
                browserCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) {
                progressBar.updateProgress(100);
            }
            showErrorView(pageFailed);
            if (browserCallback != null) {
                browserCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (browserCallback != null) {
                browserCallback.onPageCommitVisible(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (browserCallback != null) {
                browserCallback.onLoadResource(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return browserCallback != null ? browserCallback.shouldInterceptRequest(view, request) : null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return browserCallback != null ? browserCallback.shouldInterceptRequest(view, url) : null;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (browserCallback != null) {
                browserCallback.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (browserCallback != null) {
                browserCallback.onScaleChanged(view, oldScale, newScale);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                pageFailed = true;
            }
            if (browserCallback != null) {
                browserCallback.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageFailed = true;
            if (browserCallback != null) {
                browserCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (browserCallback != null) {
                browserCallback.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            if (browserCallback != null) {
                browserCallback.onReceivedClientCertRequest(view, request);
            } else {
                super.onReceivedClientCertRequest(view, request);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (browserCallback != null) {
                browserCallback.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (browserCallback != null) {
                browserCallback.onReceivedSslError(view, handler, error, error.getUrl());
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            if (browserCallback != null) {
                browserCallback.onReceivedLoginRequest(view, realm, account, args);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (browserCallback != null) {
                browserCallback.onFormResubmission(view, dontResend, resend);
            } else {
                dontResend.sendToTarget();
            }
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            if (browserCallback != null) {
                browserCallback.onTooManyRedirects(view, cancelMsg, continueMsg);
            } else {
                cancelMsg.sendToTarget();
            }
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (browserCallback != null) {
                browserCallback.onUnhandledKeyEvent(view, event);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return browserCallback != null && browserCallback.shouldOverrideKeyEvent(view, event);
        }
    }

    private final class CallbackChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.updateProgress(newProgress);
            }
            if (browserCallback != null) {
                browserCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return browserCallback != null ? browserCallback.getDefaultVideoPoster() : null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return browserCallback != null ? browserCallback.getVideoLoadingProgressView() : null;
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            if (browserCallback != null) {
                browserCallback.getVisitedHistory(callback);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (browserCallback != null) {
                browserCallback.onReceivedIcon(view, icon);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (browserCallback != null) {
                browserCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            if (browserCallback != null) {
                browserCallback.onReceivedTouchIconUrl(view, url, precomposed);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return browserCallback != null && browserCallback.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onRequestFocus(WebView view) {
            if (browserCallback != null) {
                browserCallback.onRequestFocus(view);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (browserCallback != null) {
                browserCallback.onCloseWindow(window);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return browserCallback != null && browserCallback.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return browserCallback != null && browserCallback.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return browserCallback != null && browserCallback.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return browserCallback != null && browserCallback.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (browserCallback != null) {
                browserCallback.onGeolocationPermissionsHidePrompt();
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            if (browserCallback != null) {
                browserCallback.onPermissionRequestCanceled(request);
            }
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            if (browserCallback != null) {
                browserCallback.onConsoleMessage(message, lineNumber, sourceID);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return browserCallback != null && browserCallback.onConsoleMessage(consoleMessage);
        }
    }
}
