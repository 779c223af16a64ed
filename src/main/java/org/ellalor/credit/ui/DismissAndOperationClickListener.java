/*
 * Click handler that first dismisses the given dialog through DialogUtils and then asks JumpHelper
 * to show the credit operation screen for the goods detail activity, passing 3.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.view.View;

import org.uma.graphics.DialogUtils;
import org.ellalor.credit.utils.JumpHelper;

class DismissAndOperationClickListener implements View.OnClickListener {

    final GoodsDetailActivity activity;

    final Dialog dialog;

    DismissAndOperationClickListener(GoodsDetailActivity activity, Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.dismissDialog(dialog);
        JumpHelper.showCreditOperation(activity, 3);
    }
}
