/*
 * Sits between a GameWebView and an optional caller-supplied WebViewClient so that page events
 * reach both. It adds one behaviour of its own: once a page finishes loading, it starts the game
 * by calling two page-side JavaScript functions with values held on the web view. The delegate is
 * fixed at construction, while the web view's fields are read again on each page load.
 */
package org.ellalor.credit.widget;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Wraps an optional WebViewClient. Each void callback runs the base WebViewClient behaviour first
 * and then forwards to the delegate when one is set, except the WebResourceError, HTTP auth and SSL
 * error callbacks, which run the base behaviour only when delegate is null. The should* methods
 * return the delegate's answer and fall back to the base result only when delegate is null.
 */
class GameWebViewClient extends WebViewClient {
    /**
     * Caller's client; may be null, in which case every callback and decision falls back to the
     * base WebViewClient.
     */
    final WebViewClient delegate;
    /**
     * Supplies gameInitParams, freeCount and evaluateScript, which are used after each page load.
     */
    final GameWebView webView;

    GameWebViewClient(final GameWebView webView, final WebViewClient delegate) {
        this.webView = webView;
        this.delegate = delegate;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
        // Both scripts run only when the init params are non-empty, and only after the delegate
        // has heard that the page finished. For example, params abc and freeCount 3 give
        // gameInitInAndroid('abc') and then updateFreeCount(3). The params are placed inside
        // single quotes as they stand.
        if (!TextUtils.isEmpty(webView.gameInitParams)) {
            webView.evaluateScript("javascript:gameInitInAndroid('" + webView.gameInitParams + "')");
            webView.evaluateScript("javascript:updateFreeCount(" + webView.freeCount + ")");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
        // The runtime check repeats the annotation's API-level rule before forwarding to the
        // delegate; the base handler runs regardless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (delegate != null) {
                delegate.onReceivedClientCertRequest(view, request);
            }
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (delegate != null) {
                delegate.onPageCommitVisible(view, url);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // When a delegate is present, the base handler is skipped, so the delegate alone decides
        // how a resource error is handled.
        if (delegate == null) {
            super.onReceivedError(view, request, error);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (delegate != null) {
                delegate.onReceivedError(view, request, error);
            }
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The base handler and the delegate are exclusive here, so the base default never acts on
        // the HttpAuthHandler alongside the delegate's answer.
        if (delegate == null) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Unlike the newer resource-error overload, this older one always runs the base behaviour
        // before forwarding.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (delegate != null) {
                delegate.onReceivedHttpError(view, request, errorResponse);
            }
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The same exclusive rule as HTTP auth applies. The base handler cancels the load, so it
        // runs only without a delegate; this leaves the delegate's choice to proceed or cancel on
        // the SslErrorHandler unopposed.
        if (delegate == null) {
            super.onReceivedSslError(view, handler, error);
        }
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Below Lollipop this falls through to the base result without consulting the delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return delegate != null ? delegate.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The delegate's answer is returned as it is, including null, which lets the WebView load
        // the resource itself.
        return delegate != null ? delegate.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // A true result tells the WebView not to handle the key itself.
        return delegate != null ? delegate.shouldOverrideKeyEvent(view, event) : super.shouldOverrideKeyEvent(view, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Nougat the delegate is bypassed and the base result is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return delegate != null ? delegate.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the URL was handled here and the WebView does not load it.
        return delegate != null ? delegate.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
    }
}
