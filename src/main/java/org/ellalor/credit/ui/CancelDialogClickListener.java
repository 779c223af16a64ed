/*
 * Click handler that dismisses, through DialogUtils, the dialog it was built with; onClick does
 * not read the stored detail activity.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.view.View;

import org.uma.graphics.DialogUtils;

class CancelDialogClickListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    final Dialog dialog;
    CancelDialogClickListener(GoodsDetailActivity goodsDetailActivity, Dialog dialog) {
        activity = goodsDetailActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog(dialog);
    }
}
