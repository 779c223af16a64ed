/*
 * Presents the safe browser guide screen. Back closes it, and the privacy link opens the privacy
 * text screen on top. The start button stores false under the first-visit preference, force-adds a
 * desktop shortcut to the lite browser, launches the browser with the "isFromSecurity" source,
 * logs two event counts and closes. showTip overrides the base hook and keeps one lazily built
 * CustomToast for all tips.
 */
package com.renrenor.tools.booster.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrenor.global.utils.PrefUtils;
import com.renrenor.launcher.stats.EventStatistics;
import com.renrenor.plus.process.ProcessBaseActivity;
import com.renrenor.tools.booster.R;
import com.ui.lib.customview.CustomToast;

import org.solrirel.init.SafeBrowserUtils;
import org.solrirel.litebrowser.main.LiteBrowserActivity;
import org.solrirel.litebrowser.main.PrivacyTextActivity;
import org.solrirel.litebrowser.utils.ShortCutUtils;

public class SafeBrowserGuideActivity extends ProcessBaseActivity implements View.OnClickListener {

    private static final String TAG = SafeBrowserGuideActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView startUsingView;
    private TextView privacyPolicyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_safe_browser_guidance);
        setStatusBarColor(getResources().getColor(R.color.color_primary_blue));
        backButton = (ImageView) findViewById(R.id.iv_back);
        startUsingView = (TextView) findViewById(R.id.tv_start_using);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
        backButton.setOnClickListener(this);
        startUsingView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_start_using: {
                // This preference is written before the browser opens, so it is already false by
                // the time the browser starts.
                PrefUtils.putBoolean(getApplicationContext(),"shared_first_go_to_safe_browser",false);
                // The shortcut gets the browser's label and icon, targets LiteBrowserActivity, and
                // carries "short_cut_safe_browsing" as its source tag.
                ShortCutUtils.forceAddShortCutWithSource(getApplicationContext(),
                        getString(R.string.solrirel_browser),
                        R.drawable.ic_safe_browser_desktop,
                        new ComponentName(getApplicationContext(), LiteBrowserActivity.class),
                        "short_cut_safe_browsing", true);
                SafeBrowserUtils.startSafetyBrowser(SafeBrowserGuideActivity.this,"isFromSecurity");
                // Two separate events, 10049 and 10137, are each counted once per start tap.
                EventStatistics.logEventCount(getApplicationContext(), 10049, 1);
                EventStatistics.logEventCount(getApplicationContext(),10137,1);
                // The guide closes after the launch, so going back from the browser does not
                // return here.
                finish();
                break;
            }
            case R.id.tv_privacy_policy: {
                Intent it = new Intent(SafeBrowserGuideActivity.this,PrivacyTextActivity.class);
                // No finish here, so the guide stays underneath the privacy screen.
                startActivity(it);
                break;
            }
        }
    }

    /**
     * Stays null until the first showTip call, which builds it with that call's context. Later
     * calls reuse it.
     */
    private CustomToast tipToast;

    @Override
    public final void showTip(Context context, CharSequence text) {
        if (tipToast == null) {
            tipToast = new CustomToast(context);
        }
        tipToast.show(text);
    }
}
