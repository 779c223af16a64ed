/*
 * Full-screen modal progress dialog whose message is set on a TextView in its layout. BaseActivity
 * creates and reuses it for showLoading.
 */
package org.ellalor.account.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.ellalor.account.core.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, boolean isRegister) {
        super(context, R.style.dialog);
        final int layoutId = R.layout.cd_loading_progress;

        setContentView(layoutId);
        // FLAG_ALT_FOCUSABLE_IM is set without FLAG_NOT_FOCUSABLE, so the window is placed as one
        // that does not interact with the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setCanceledOnTouchOutside(false);
        setCancelable(isRegister);
        // The window is stretched to fill the screen after the content is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Expects the layout to contain a TextView with id content.
     */
    public void setLoadingMessage(String message) {
        ((TextView) findViewById(R.id.content)).setText(message);
    }
}
