package org.solrirel.libexportedwebview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.solrirel.libexportedwebview.R;
import org.solrirel.libexportedwebview.webview.SolrirelWebView;
import org.solrirel.litebrowser.ui.BrowserProgressBar;

/**
 * A SolrirelWebView with its progress bar and a hidden error view whose retry reloads the page.
 */
public class LiteBrowserView extends FrameLayout {
    public SolrirelWebView webView;

    public LiteBrowserView(Context context) {
        super(context);
        initView(context);
    }

    public LiteBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiteBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.tersearch_webview_component, this);
        webView = (SolrirelWebView) findViewById(R.id.lite_webview);
        webView.setProgressBar((BrowserProgressBar) findViewById(R.id.browser_progress_bar));
        View errorView = LayoutInflater.from(context).inflate(R.layout.tersearch_error_view, null);
        errorView.setVisibility(GONE);
        addView(errorView);
        webView.setErrorView(errorView);
        errorView.findViewById(R.id.error_retry_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.refreshPage();
                }
            }
        });
    }

    public SolrirelWebView getWebView() {
        return webView;
    }
}
