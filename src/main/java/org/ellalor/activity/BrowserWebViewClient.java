/*
 * Links an ActivityBrowser's web view to its swipe-refresh spinner and URL routing. Page start
 * turns the spinner on and page finish turns it off, then checks whether a Facebook dialog just
 * closed and, if so, moves back through history. Both URL-loading overloads pass the URL to
 * UrlRedirectHelper, whose return value decides whether the web view loads it.
 */
package org.ellalor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

import org.ellalor.activity.helper.UrlRedirectHelper;

class BrowserWebViewClient extends WebViewClient {
    final ActivityBrowser browser;

    BrowserWebViewClient(ActivityBrowser browser) {
        this.browser = browser;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The spinner shows for the whole load; onPageFinished clears it.
        browser.refreshLayout.setRefreshing(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        browser.refreshLayout.setRefreshing(false);
        handleFacebookClose(url);
    }

    /**
     * Used on API 21 and later; the string overload below covers older devices, and both go
     * through the same helper.
     */
    @Override
    @RequiresApi(api = 21)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returning true tells the WebView the URL was handled elsewhere and must not be loaded;
        // false lets it load normally.
        return UrlRedirectHelper.handleUrl((Activity)browser.context,uri.toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return UrlRedirectHelper.handleUrl((Activity)browser.context,url);
    }

    // When a Facebook dialog closes, steps back through the history.
    private void handleFacebookClose(String url) {
        // Only a finished page whose URL holds the Facebook close path is handled, and only when
        // its redirect target also mentions facebook.
        if (!TextUtils.isEmpty(url) && url.contains("facebook.com/dialog/return/close")) {
            String redirectUrl = UrlRedirectHelper.getRedirectUrl(url);
            try {
                if (!TextUtils.isEmpty(redirectUrl) && redirectUrl.toLowerCase(Locale.US).contains("facebook")) {
                    WebBackForwardList list = browser.webView.copyBackForwardList();
                    if (list != null) {
                        int size = list.getSize();
                        if (size > 0) {
                            // Walks back from the entry before the current one, adding one step
                            // per index visited; the loop stops at a non-null entry whose redirect
                            // check is neither empty nor facebook, otherwise it runs to index 0.
                            // With 4 entries it visits 2, 1, 0, so step can reach 3 and
                            // goBackOrForward(-3) is used.
                            int step = 0;
                            for (int i = size - 2; i >= 0; i--) {
                                WebHistoryItem item = list.getItemAtIndex(i);
                                step++;
                                if (item != null) {
                                    Log.d("ExportedWebView", "onPageFinished: historyUrl:" + item.getUrl() + ",i:" + i);
                                    redirectUrl = UrlRedirectHelper.getRedirectUrl(url);
                                    if (TextUtils.isEmpty(redirectUrl) || redirectUrl.toLowerCase().contains("facebook")) {
                                        continue;
                                    }
                                    break;
                                }

                            }
                            Log.d("ExportedWebView", "onPageFinished: step:" + step);
                            // With a single history entry the loop never runs, step stays 0, and a
                            // plain goBack is used instead.
                            if (step > 0) {
                                browser.webView.goBackOrForward(-step);
                            } else {
                                browser.webView.goBack();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
