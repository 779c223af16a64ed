/*
 * Click handler that dismisses, through DialogUtils, the dialog it was built with; onClick does
 * not read the stored detail activity.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.view.View;

import org.uma.graphics.DialogUtils;

class DialogDismissClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    final Dialog dialog;
    DialogDismissClickListener(GoodsDetailActivity goodsDetailActivity, Dialog uDialog) {
        activity = goodsDetailActivity;
        dialog = uDialog;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog(dialog);
    }
}
