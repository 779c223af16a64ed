/*
 * A FrameLayout that inflates a SwipeRefreshLayout wrapping an ActivityWebView, wires the web
 * view's client, JavaScript game listener and refresh listener, and forwards loading and lifecycle
 * calls to the web view. Every constructor ends in initViews, so both child views exist before any
 * public method runs. The host must relay its own onPause, onResume and onDestroy calls.
 */
package org.ellalor.activity;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.activity.helper.AppContextInitializer;

@Deprecated
public class ActivityBrowser extends FrameLayout{

    /**
     * Kept because initViews, called from each constructor, inflates the layout with it and passes
     * it to AppContextInitializer.
     */
    Context context;

    SwipeRefreshLayout refreshLayout;
    ActivityWebView webView;

    /**
     * Field initializers run before the constructor bodies, so this client already exists when
     * initViews attaches it.
     */
    public  WebViewClient webViewClient = new BrowserWebViewClient(this);

    public ActivityBrowser(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ActivityBrowser(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ActivityBrowser(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.aty_activity_browser,this);
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refresh_layout));
        webView = ((ActivityWebView) findViewById(R.id.activity_web));

        webView.setWebViewClient(webViewClient);

        AppContextInitializer.init(context);

        // Default bridge behaviour; hosts can replace it later through
        // getWebView().setJsCallGameListener.
        webView.setJsCallGameListener(new DefJSCallGameImp());

        refreshLayout.setOnRefreshListener(new BrowserRefreshListener(this));
    }

    @NotProguard
    public void loadUrl(String url){
        webView.loadUrl(url);
    }

    @NotProguard
    public ActivityWebView getWebView(){
        return webView;
    }

    @NotProguard
    public void enableRefresh(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    @NotProguard
    public void onPause() {
        webView.onPause();
    }

    @NotProguard
    public void onDestroy() {
        // ActivityWebView.onDestroy detaches and destroys the view and clears ActivityController
        // state, so this browser cannot be used afterwards.
        webView.onDestroy();
    }

    @NotProguard
    public void onResume() {
        webView.onResume();
    }
}
