/*
 * Shows one URL, passed under the URL_CONTENT extra, in a LiteBrowserView with no title bar.
 * startSafeWebViewActivity builds the intent; onCreate reads it, hooks in a Callback and loads the
 * URL. Resume, pause, destroy and the back key are passed on to the web view. The Callback routes
 * each web view event to an overridable method on the activity, which by default does nothing or
 * returns false.
 */
package org.solrirel.litebrowser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.solrirel.libexportedwebview.webview.LiteWebViewClient;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.libexportedwebview.widgets.LiteBrowserView;
import org.solrirel.liteborwser.R;

public class SafeWebViewActivity extends Activity {
    private SolrirelWebView webView;

    /**
     * Returns without starting when context or url is null; a context that is not an Activity has
     * no task to start in, so it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startSafeWebViewActivity(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(context, SafeWebViewActivity.class);
        intent.putExtra("URL_CONTENT", url);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The platform requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_safe_webview);
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("URL_CONTENT");
        }
        // A missing or empty URL leaves the layout shown with webView null, so the lifecycle and
        // key methods below skip the web view.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LiteBrowserView liteBrowserView = (LiteBrowserView) findViewById(R.id.browser_view);
        this.webView = liteBrowserView.getWebView();
        if (this.webView != null) {
            // The callback is set before loadUrl so the first page's events already reach this
            // activity.
            this.webView.setBrowserCallback(new Callback());
            this.webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed only when the web view returns true from onBackKeyPressed; otherwise
        // the activity's default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.onBackKeyPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            this.webView.onDestroy();
        }
    }

    /**
     * These hooks are called from Callback for every page; each is empty here, and the ones
     * returning boolean return false, reporting the event as not handled.
     */
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
    }

    public void onPageFinished(WebView webView, String url) {
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    public void onProgressChanged(WebView webView, int newProgress) {
    }

    public void onReceivedTitle(WebView webView, String title) {
    }

    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }

    /**
     * The web view's callback: the web view library's defaults, with this screen's callbacks.
     */
    private final class Callback extends LiteWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SafeWebViewActivity.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SafeWebViewActivity.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SafeWebViewActivity.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * The activity's answer is returned unchanged, so its default false leaves the navigation
         * to the web view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return SafeWebViewActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            SafeWebViewActivity.this.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            SafeWebViewActivity.this.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return SafeWebViewActivity.this.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            return SafeWebViewActivity.this.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }
}
