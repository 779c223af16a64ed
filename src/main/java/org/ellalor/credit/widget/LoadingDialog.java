/*
 * A full-screen modal progress dialog built from a fixed layout and style, with an optional
 * message set afterwards.
 */
package org.ellalor.credit.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.dialog);
        setContentView(R.layout.cd_loading_progress);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        );
        // Touches outside never dismiss it; cancelling with the back button depends only on the
        // cancelable argument.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setMessage(String message) {
        // Looks up the TextView on each call; the layout must contain R.id.content, or this throws
        // a NullPointerException.
        TextView content = (TextView) findViewById(R.id.content);
        content.setText(message);
    }
}
