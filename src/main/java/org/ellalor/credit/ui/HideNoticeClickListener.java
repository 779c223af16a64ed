/*
 * Hides the credit center's ad notice view on click; nothing in this handler shows it again.
 */
package org.ellalor.credit.ui;

import android.view.View;

class HideNoticeClickListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    HideNoticeClickListener(CreditCenterActivity nv) {
        activity = nv;
    }
    @Override
    public void onClick(View v) {
        activity.adNoticeTv.setVisibility(View.GONE);
    }
}
