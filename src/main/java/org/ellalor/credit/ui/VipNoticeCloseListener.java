/*
 * Close handler that dismisses the notice's confirmDialog rather than the notice dialog itself.
 */
package org.ellalor.credit.ui;

import android.view.View;

class VipNoticeCloseListener implements View.OnClickListener {
    final VipNoticeDialog dialog;

    VipNoticeCloseListener(VipNoticeDialog aDialog) {
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.confirmDialog.dismiss();
    }
}
