package com.lormetor.uninstall.ui.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetor.uninstall.R;

/**
 * First step after an uninstall: how much the removed app left behind, with "clean now"
 * (actionListener) and cancel/close (closeListener).
 */
public final class CleanResultDialog extends Dialog {
    public TextView contentText;
    public View.OnClickListener closeListener;
    public View.OnClickListener actionListener;

    public CleanResultDialog(Context context) {
        super(context, R.style.uninstall_cleaner_alert_dialog);
        setContentView(R.layout.uninstall_cleaner_dialog_remind);
        contentText = findViewById(R.id.tv_content_remind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        };
        findViewById(R.id.iv_close).setOnClickListener(close);
        findViewById(R.id.btn_cancel).setOnClickListener(close);
        findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
            }
        });
    }
}
