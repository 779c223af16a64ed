/*
 * A FrameLayout that inflates a layout holding an ActivityWebView and a progress bar, then adds a
 * hidden error view. The web view is given the progress bar, the error view and a default game
 * listener; the error view's retry button reloads the page through RetryClickListener. Detaching
 * from the window destroys the web view.
 */
package org.ellalor.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.activity.helper.AppContextInitializer;
import org.solrirel.litebrowser.ui.BrowserProgressBar;

@NotProguard
public class EllalorBrowserView extends FrameLayout {
    private static final String TAG = "LiteWebViewComponent";
    private static final boolean DEBUG = false;
    ActivityWebView mWebView;
    private View mErrorView;

    public EllalorBrowserView(Context context) {
        super(context);
        initView(context);
    }

    public EllalorBrowserView(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EllalorBrowserView(Context context,
                                  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflation has to come first, because the lookups below find the web view and progress
        // bar inside the inflated layout.
        inflate(context, R.layout.ellalor_webview_component, this);
        mWebView = (ActivityWebView) findViewById(R.id.lite_webview);
        BrowserProgressBar browserProgressBar = (BrowserProgressBar) findViewById(R.id.browser_progress_bar);
        mWebView.setProgressBar(browserProgressBar);
        // This runs after mWebView is set, since initErrorView hands the error view to it.
        initErrorView();
        // Uses the application context so that a short-lived Activity context is not held.
        AppContextInitializer.init(context.getApplicationContext());

        DefJSCallGameImp callGameImp = new DefJSCallGameImp();
        // A default DefJSCallGameImp is installed for every instance; callers can replace it
        // through getWebView().
        mWebView.setJsCallGameListener(callGameImp);
    }

    public ActivityWebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != mWebView) {
            // After this the web view has been torn down, so a view that is attached again holds a
            // destroyed web view.
            mWebView.onDestroy();
        }
    }

    /**
     * Swaps out the current error view. The new view starts hidden and goes to the web view; it
     * gets no retry listener, since only initErrorView wires one.
     */
    public void setCustomErrorView(View errorView){
        this.removeView(mErrorView);
        mErrorView = errorView;
        mErrorView.setVisibility(GONE);
        this.addView(mErrorView);
        mWebView.setErrorView(mErrorView);
    }

    private void initErrorView() {
        mErrorView = LayoutInflater.from(getContext())
                .inflate(org.solrirel.libexportedwebview.R.layout.tersearch_error_view, null);
        mErrorView.setVisibility(GONE);
        this.addView(mErrorView);
        mWebView.setErrorView(mErrorView);
        View retry = mErrorView.findViewById(org.solrirel.libexportedwebview.R.id.error_retry_view);
        // The retry listener is attached only if the error layout contains the retry id.
        if (retry != null) {
            retry.setOnClickListener(new RetryClickListener(this));
        }
    }
}
