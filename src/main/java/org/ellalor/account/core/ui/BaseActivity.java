/*
 * Base screen for the account UI. onCreate applies the SDK's locale, locks portrait orientation,
 * optionally adds window flags, and then passes the launch Intent to initIntent. Overriding
 * setContentView runs the hooks initViews, initListeners and onLoad in that order right after the
 * layout is inflated, so a subclass gets them only by calling setContentView with a layout id. A
 * single loading dialog is kept in a field and reused across showLoading calls until
 * dismissLoading drops it.
 */
package org.ellalor.account.core.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.contract.NotProguard;
import org.uma.graphics.DialogUtils;
import org.ellalor.account.core.utils.LocaleSwitcher;

@NotProguard
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Created lazily by showLoading and reused on later calls. It is null after dismissLoading, so
     * the next show builds a new dialog.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied at the start of onCreate, before any subclass calls setContentView.
        LocaleSwitcher.switchLocale(getResources(), AccountSDK.getLocale());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Uses one flag value on KitKat and above and another below it. isTranslucent decides
        // whether either is added.
        if (isTranslucent()) {
            int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = 67178240;
            } else {
                flags = 69376;
            }
            getWindow().addFlags(flags);
        }

        // Runs after the window is configured but before a subclass normally inflates its layout,
        // so initIntent can read extras before any views exist.
        initIntent(getIntent());
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        // These hooks fire on every setContentView(int) call, so calling it twice runs them twice.
        initViews();
        initListeners();
        onLoad();
    }

    public void initIntent(Intent intent) {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void onLoad() {
    }

    /**
     * Defaults to the SDK-wide setting; a subclass can override it for one screen.
     */
    public boolean isTranslucent() {
        return AccountSDK.windowIsTranslucent();
    }

    public void dismissLoading() {
        DialogUtils.dismissDialog(mLoadingDialog);
        // Dropping the reference makes the next showLoading create a new dialog instead of reusing
        // the dismissed one.
        mLoadingDialog = null;
    }

    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    public void showLoading(String msg, boolean dismissAble) {
        if (mLoadingDialog == null) {
            // The constructor's true makes the dialog cancelable, but the setCancelable call below
            // always overrides that with dismissAble.
            mLoadingDialog = new LoadingDialog(this, true);
        }

        mLoadingDialog.setLoadingMessage(msg);
        mLoadingDialog.setCancelable(dismissAble);

        if (dismissAble) {
            mLoadingDialog.setOnKeyListener(null);
        } else {
            // Returns true only for the Back release. When the dialog is not dismissable, Back
            // therefore never reaches it, and every other key passes through.
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
                }
            });
        }
        DialogUtils.showDialog(mLoadingDialog);
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity instead of using the default back handling.
        finish();
    }
}
