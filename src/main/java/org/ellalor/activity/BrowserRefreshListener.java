/*
 * Lets a pull-to-refresh gesture reload the browser's web view; the loading spinner is then driven
 * by the page-load callbacks.
 */
package org.ellalor.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class BrowserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {


    final ActivityBrowser browser;

    BrowserRefreshListener(ActivityBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onRefresh() {
        browser.webView.reload();
    }
}
