package org.solrirel.litebrowser.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

import org.solrirel.libexportedwebview.webview.LiteBrowserWebView;
import org.solrirel.litebrowser.adblock.AdBlock;
import org.solrirel.litebrowser.adblock.AdBlockJavascriptInterface;
import org.solrirel.litebrowser.adblock.AdBlockJsMgr;
import org.solrirel.litebrowser.adblock.DownloadDataManager;
import org.solrirel.litebrowser.sp.SharedPrefInstance;
import org.solrirel.litebrowser.utils.BrowserUtils;
import org.solrirel.litebrowser.utils.UrlUtils;

/**
 * The browser's one tab: owns its web view and the web view's clients, download listener and
 * long press, and hands each event on to the controller. The asset blank.html is the home page:
 * loading it shows the home view, leaving it shows the page.
 */
public class LiteBrowserTab {
    public static final String HOME_PAGE_URL = "file:///android_asset/blank.html";

    private final Context context;
    private final LiteBrowserWebView webView;
    private IWebViewController controller;
    private String url;
    private boolean loading;
    private boolean loadError;
    private boolean bookmarked;

    public LiteBrowserTab(Context context) {
        this.context = context;
        try {
            webView = new LiteBrowserWebView(context);
        } catch (RuntimeException e) {
            // the device has no working WebView: the browser explains it and closes
            BrowserUtils.handleWebViewUnavailable(context);
            throw e;
        }
        webView.setWebViewClient(new TabWebViewClient());
        webView.setWebChromeClient(new TabChromeClient());
        // The name the ad scripts (mark_ad.js, remove_marked_ad.js) call back through.
        webView.addJavascriptInterface(new AdBlockJavascriptInterface(context), "adblock");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (controller != null) {
                    controller.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return controller != null && controller.onLongClick(v, webView.getHitTestResult());
            }
        });
    }

    public LiteBrowserWebView getWebView() {
        return webView;
    }

    public void setController(MainController controller) {
        this.controller = controller;
    }

    /**
     * Loads an absolute URL; the home page shows the home view, any other page the web view.
     */
    public void goToWebSite(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        url = targetUrl;
        if (controller != null && !HOME_PAGE_URL.equals(targetUrl)) {
            controller.exitHomePage();
        }
        webView.loadUrl(targetUrl);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return isHomePage() ? "" : webView.getTitle();
    }

    public boolean isHomePage() {
        return url == null || HOME_PAGE_URL.equals(url);
    }

    public boolean isLoadError() {
        return loadError;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /**
     * Goes back a page; false when there is none.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void refreshPage() {
        webView.refreshPage();
    }

    public void stopLoad() {
        webView.stopLoading();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        controller = null;
        webView.onDestroy();
    }

    public void setBookmarkStatus(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    private void refreshMenuBar() {
        if (controller != null) {
            controller.refeshShortcutMenuBar(webView.canGoBack(), webView.canGoForward(), !loading);
        }
    }

    private final class TabWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return controller != null && controller.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            url = pageUrl;
            loading = true;
            loadError = false;
            if (controller != null) {
                if (HOME_PAGE_URL.equals(pageUrl)) {
                    controller.loadHomePage(LiteBrowserTab.this);
                } else {
                    controller.exitHomePage();
                }
                controller.onPageStarted(LiteBrowserTab.this, view, pageUrl, favicon);
            }
            refreshMenuBar();
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            loading = false;
            if (controller != null) {
                controller.onPageFinished(LiteBrowserTab.this, view, pageUrl);
            }
            refreshMenuBar();
            if (!HOME_PAGE_URL.equals(pageUrl) && !loadError
                    && SharedPrefInstance.getInstance(context).isAdBlockEnable()) {
                // Hides the page elements the ad rules name, and the ads the user marked here.
                String sweep = AdBlock.getInstance(context).getAdSweepString();
                if (!TextUtils.isEmpty(sweep)) {
                    view.evaluateJavascript(sweep, null);
                }
                final WebView page = view;
                DownloadDataManager.getInstance(context).getMarkedAdRules(UrlUtils.getTopDomain(pageUrl),
                        new DownloadDataManager.IGetMarkedAdJsCallback() {
                            @Override
                            public void notifyLoadRemoveMarkedAdJs(String rules) {
                                if (rules != null) {
                                    AdBlockJsMgr.getInstance(context).loadMarkedAdJsStr(page, rules);
                                }
                            }
                        });
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (failingUrl == null || failingUrl.equals(url)) {
                loadError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String pageUrl, boolean isReload) {
            refreshMenuBar();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String pageUrl = url;
            if (!request.isForMainFrame() && pageUrl != null && !HOME_PAGE_URL.equals(pageUrl)
                    && AdBlock.getInstance(context).isAd(request.getUrl().toString(), pageUrl)) {
                SharedPrefInstance sp = SharedPrefInstance.getInstance(context);
                synchronized (sp) {
                    sp.setAdBlockCount(context, sp.getAdBlockCount() + 1);
                }
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
            return null;
        }
    }

    private final class TabChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (controller != null && !isHomePage()) {
                controller.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (controller != null) {
                controller.onReceivedTitle(LiteBrowserTab.this, view, title, false);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (controller != null) {
                controller.onReceivedFavicon(LiteBrowserTab.this, view, icon);
            }
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String touchUrl, boolean precomposed) {
            if (controller != null) {
                controller.onReceivedTouchiconUrl(LiteBrowserTab.this, view, touchUrl);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return controller != null && controller.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return controller != null && controller.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return controller != null && controller.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return controller != null && controller.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (controller != null) {
                controller.showCustomView(LiteBrowserTab.this, view, -1, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (controller != null) {
                controller.hideCustomView();
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return controller != null ? controller.getDefaultVideoPoster() : null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return controller != null ? controller.getVideoLoadingProgressView() : null;
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (controller == null) {
                return false;
            }
            controller.showFileChooser(filePathCallback, fileChooserParams);
            return true;
        }
    }
}
