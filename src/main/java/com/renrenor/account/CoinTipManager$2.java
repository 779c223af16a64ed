package com.renrenor.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.android.commonlib.util.DialogUtil;
import com.bellanor.cleaner.R;
import com.ui.lib.customview.TipDialog;

import java.util.Locale;

/**
 * Closing the tip removes it whichever page owns it. A dialog then asks whether to show coin tips
 * next time, and dialogListener stores the answer in SP_TASK_RESULT_OPEN.
 */
final class CoinTipManager$2 implements View.OnClickListener {
    final CoinTipManager manager;
    final String className;
    final Context context;

    CoinTipManager$2(CoinTipManager manager, String className, Context context) {
        this.manager = manager;
        this.className = className;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        CoinTipManager.getInstance(manager.context).removeTipView(true, this.className);
        DialogUtil.dismiss(manager.tipDialog);
        // Built once and reused on later clicks. It uses the application context, so it has no
        // activity window to attach to.
        if (manager.tipDialog == null) {
            manager.tipDialog = new TipDialog(manager.context.getApplicationContext());
            manager.tipDialog.listener = manager.dialogListener;
            manager.tipDialog.setNegativeText(context.getString(R.string.string_never));
            manager.tipDialog.setPositiveText(context.getString(com.ellalor.credit.R.string.common_yes));
            String message =
                    String.format(Locale.US, context.getString(R.string.string_show_coin_tips_next_time));
            manager.tipDialog.setMessage((CharSequence) message);
        }

        Dialog dialog;
        if ((dialog = manager.tipDialog) != null) {
            try {
                // Repeated clicks do not show it twice. A window type is set because an
                // application-context dialog has no activity token. Any failure to show is
                // swallowed, and no dialog appears.
                if (!dialog.isShowing()) {
                    dialog.getWindow().setType(2003);
                    dialog.show();
                }
            } catch (Throwable ignored) {

            }
        }

    }
}
