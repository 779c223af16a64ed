/*
 * WebViewClient for H5GameActivity that ties the activity's progress bar to page loading: the bar
 * is visible when a page starts and gone when it finishes. Each override calls the framework super
 * method first.
 */
package org.ellalor.credit.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class H5GameWebViewClient extends WebViewClient {

    final H5GameActivity activity;

    H5GameWebViewClient(H5GameActivity a) {

        activity = a;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }
}
