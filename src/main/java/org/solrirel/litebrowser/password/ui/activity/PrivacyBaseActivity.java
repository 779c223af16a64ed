/*
 * Base class for privacy-box screens: each one registers with the SafeBrowseModelConfig lifecycle
 * manager, joins PrivacyActivityCollector, and uses the day theme. Every onStart checks the saved
 * lock flag and opens PatternActivity when the box is locked. This check can be skipped through
 * intent extras. PatternActivity later uses the collector to close these screens as a group.
 */
package org.solrirel.litebrowser.password.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.solrirel.R;
import org.solrirel.init.SafeBrowseModelConfig;
import org.solrirel.litebrowser.password.utils.PrivacyActivityCollector;
import org.solrirel.litebrowser.sp.SharedPrefInstance;

public class PrivacyBaseActivity extends FragmentActivity {

    protected Context mContext;

    /**
     * Boolean extra, true by default; passing false skips the lock redirect, as PatternActivity
     * does for the recovery screen.
     */
    public static String SHOULD_CHECK_LOCK_STATE = "should_check_lock_state";



    //从弹窗中启动的页面，直接进入隐私盒文件夹而不需要密码界面
    public static String IS_FROM_POPUP_WINDOW = "is_from_popup_window";

    private SafeBrowseModelConfig.ManageActivityLifeCycle lifeCycle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            lifeCycle.registerOnline(PrivacyBaseActivity.class.getSimpleName(), PrivacyBaseActivity.class.hashCode());
        }

        // Registration lets PatternActivity.finishPatternFlow close this screen; onDestroy removes
        // it again.
        PrivacyActivityCollector.addActivity(this);

        // The theme is applied after super.onCreate and before subclasses call setContentView.
        setTheme(R.style.ThemeDay);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Read on every onStart, so returning to any privacy screen while the flag is still set
        // brings up the lock screen again.
        boolean isPrivacyLocked = SharedPrefInstance.getInstance(mContext).retrieveIsPrivacyBoxLocked();

        boolean needCheckLockSate = getIntent().getBooleanExtra(SHOULD_CHECK_LOCK_STATE, true);

        boolean isFromPopWindow = getIntent().getBooleanExtra(IS_FROM_POPUP_WINDOW, false);

        if (!isFromPopWindow && isPrivacyLocked && needCheckLockSate) {
            Intent intent = new Intent(this, PatternActivity.class);
            // No KEY_PATTERN_SET_TYPE is put here, so PatternActivity treats it as the NULL type:
            // set a pattern on the first visit, otherwise unlock.
            intent.putExtra(PatternActivity.KEY_SHOULD_DESTROY_AUTO, true);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removed before unregistering so the collector never holds a destroyed activity.
        PrivacyActivityCollector.removeActivity(this);

        lifeCycle = SafeBrowseModelConfig.getSafeBrowseModelConfigInstance();
        if (lifeCycle != null) {
            lifeCycle.unregisterOnline(PrivacyBaseActivity.class.getSimpleName(), PrivacyBaseActivity.class.hashCode(), getPackageName());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
