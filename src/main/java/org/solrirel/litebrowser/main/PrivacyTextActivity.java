/*
 * Shows the privacy policy page inside a WebView, loading the Chinese policy address when
 * LanguageUtil.isCN() is true and the default one otherwise. Creation registers the screen with
 * the shared SafeBrowseModelConfig lifecycle manager, if one exists, and destruction unregisters
 * it under the same name and hash. The only exit control is the back icon, which finishes the
 * activity.
 */
package org.solrirel.litebrowser.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.adblock.BrowserCommonProp;
import org.solrirel.litebrowser.utils.LanguageUtil;
import org.solrirel.litebrowser.widgets.TitleBar;

public class PrivacyTextActivity extends Activity {

    private TitleBar titleBar;

    private ImageView backIcon;

    private WebView webView;

    private String pageUrl;

    /**
     * Re-fetched in both onCreate and onDestroy rather than relying on this stored value, so a
     * manager that appears or disappears between the two calls is still handled; a null manager
     * skips registration.
     */
    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_text);
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            // The key is the simple class name plus the Class object's hash, which is the same for
            // every instance, so onDestroy must pass the identical pair to unregister.
            lifeCycle.registerOnline(PrivacyTextActivity.class.getSimpleName(), PrivacyTextActivity.class.hashCode());
        }

        // init views
        titleBar = (TitleBar) findViewById(R.id.titelbar_privacy_text);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init webview
        webView = (WebView) findViewById(R.id.webview_guide_privacy_url);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Returning false from shouldOverrideUrlLoading lets the WebView load tapped links itself
        // instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Both addresses come from the BrowserCommonProp singleton; only the chosen one is stored
        // in pageUrl and loaded.
        if (LanguageUtil.isCN()) {
            pageUrl = BrowserCommonProp.getInstance(this).getPrivacyPolicyUrl_CN();
        } else {
            pageUrl = BrowserCommonProp.getInstance(this).getPrivacyPolicyUrl();
        }
        webView.loadUrl(pageUrl);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            // The package name is passed here in addition to the name and hash used at
            // registration.
            lifeCycle.unregisterOnline(PrivacyTextActivity.class.getSimpleName(), PrivacyTextActivity.class.hashCode(), getPackageName());
        }
    }
}
