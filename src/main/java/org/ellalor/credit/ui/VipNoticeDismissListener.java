/*
 * Click handler that dismisses VipNoticeDialog itself.
 */
package org.ellalor.credit.ui;

import android.view.View;

class VipNoticeDismissListener implements View.OnClickListener {
    final VipNoticeDialog dialog;

    VipNoticeDismissListener(VipNoticeDialog aDialog) {
        dialog = aDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
