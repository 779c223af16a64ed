/*
 * Click handler that calls JumpHelper.showCreditOperation with the notice dialog's own context and
 * the fixed argument 3.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class VipNoticeOperationListener implements View.OnClickListener {
    final VipNoticeDialog dialog;

    VipNoticeOperationListener(VipNoticeDialog aDialog) {
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        JumpHelper.showCreditOperation(dialog.getContext(),
                3);
    }
}
