/*
 * Reloads the page on click through the LiteBrowserView's webView field, and does nothing while
 * that field is null.
 */
package org.solrirel.litebrowser.ui;

import android.view.View;

import org.solrirel.libexportedwebview.widgets.LiteBrowserView;

final class RefreshClickListener implements View.OnClickListener {
    final LiteBrowserView browserView;

    RefreshClickListener(LiteBrowserView liteBrowserView) {
        this.browserView = liteBrowserView;
    }

    @Override
    public final void onClick(View view) {
        if (this.browserView.webView != null) {
            this.browserView.webView.refreshPage();
        }
    }
}
