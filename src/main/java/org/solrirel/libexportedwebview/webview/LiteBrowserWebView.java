package org.solrirel.libexportedwebview.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of one lite browser tab.
 */
public class LiteBrowserWebView extends SolrirelWebView {

    public LiteBrowserWebView(Context context) {
        super(context);
    }

    public LiteBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiteBrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
