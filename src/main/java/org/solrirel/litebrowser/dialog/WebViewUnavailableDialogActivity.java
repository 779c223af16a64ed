/*
 * Runs as a layout-less activity that shows a platform alert with the WebView-unavailable message
 * and an ok button. It finishes itself when ok is tapped, when the alert is dismissed any other
 * way, or when the activity stops.
 */
package org.solrirel.litebrowser.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import org.solrirel.R;
import org.solrirel.litebrowser.utils.UIUtils;

public class WebViewUnavailableDialogActivity extends Activity {

    private AlertDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewUnavailableDialogActivity.this);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebViewUnavailableDialogActivity.this.finish();
            }
        });
        builder.setMessage(R.string.webview_unavailable_tips);
        mDialog = builder.create();
        // Back or an outside tap also finishes the activity, so closing the alert leaves no empty
        // activity behind.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WebViewUnavailableDialogActivity.this.finish();
            }
        });
        UIUtils.showDialog(mDialog);
    }

    /**
     * Leaving the screen closes the alert and ends the activity instead of keeping them for
     * return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        UIUtils.dismissDialog(mDialog);
        finish();
    }

}
