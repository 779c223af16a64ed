/*
 * Base for credit pages. It keeps each instance on a shared activity stack while it lives, and
 * forwards lifecycle and permission-result events to a listener that the UI controller returns for
 * the page name. Each forward is skipped when no listener was returned, and each one passes this
 * activity plus savedBundle.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.ActivitiesStack;

public abstract class BaseCreditActivity extends BaseActivity {
    protected Bundle savedBundle;
    protected UIController.LifecycleListener lifecycleListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesStack.getInstance().add(this);
        // getPageName runs here during onCreate, so an override that reads fields set after
        // super.onCreate sees their default values.
        lifecycleListener = UIController.getInstance().getLifecycle(getPageName());
        if ( getIntent() != null ){
            // log the difference between the passed counter and the stored one
            int baseCount = getIntent().getIntExtra("sta_key_p_log", -1);
            // A missing extra gives -1 and zero is skipped as well; an extra of 5 with a stored
            // count of 2 logs 3.
            if ( baseCount > 0 ){
                int currentCount = ShareDataHelper.getInt(this, "c_b_c", 0);
                UIController.getInstance().getLogWatcher().log(baseCount - currentCount);
            }
        }
    }

    protected abstract String getPageName();

    @Override
    protected void onDestroy() {
        // The stack entry is removed before super.onDestroy, while the listener is told only after
        // super.onDestroy returns.
        ActivitiesStack.getInstance().remove(this);
        super.onDestroy();
        if ( lifecycleListener != null ){
            lifecycleListener.onDestroy(this, savedBundle);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        if ( lifecycleListener != null ){
            lifecycleListener.onResume(this, savedBundle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( lifecycleListener != null ){
            lifecycleListener.onPause(this, savedBundle);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if ( lifecycleListener != null ){
            lifecycleListener.onRestart(this, savedBundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ( lifecycleListener != null ){
            lifecycleListener.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    /**
     * Until this is called savedBundle is null, and each listener call made afterwards receives
     * the bundle set here.
     */
    public void setSavedBundle(Bundle savedBundle) {
        this.savedBundle = savedBundle;
    }


    @Override
    public void finish() {
        super.finish();
    }
}
