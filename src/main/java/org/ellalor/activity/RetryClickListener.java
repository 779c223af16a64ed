/*
 * Reloads the browser view's web view when the error view's retry button is tapped, skipping the
 * call when no web view has been set.
 */
package org.ellalor.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final EllalorBrowserView browserView;

    RetryClickListener(EllalorBrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View v) {
        if (null != browserView.mWebView) {
            browserView.mWebView.refreshPage();
        }
    }
}
