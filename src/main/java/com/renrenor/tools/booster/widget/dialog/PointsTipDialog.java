package com.renrenor.tools.booster.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * Offers points for watching a video: confirm plays it, cancel closes.
 */
public class PointsTipDialog extends Dialog implements View.OnClickListener {
    public PointsTipDialogListener listener;
    public TextView messageText;

    public interface PointsTipDialogListener {
        void onConfirm();

        void onCancel();
    }

    public PointsTipDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_points_tip);
        messageText = (TextView) findViewById(R.id.points_tip_message);
        findViewById(R.id.points_tip_confirm).setOnClickListener(this);
        findViewById(R.id.points_tip_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.points_tip_confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
