/*
 * Click handler that closes RedeemResultActivity by calling finish on it.
 */
package org.ellalor.credit.ui;

import android.view.View;

class RedeemResultCloseListener implements View.OnClickListener {

    final RedeemResultActivity activity;

    RedeemResultCloseListener(RedeemResultActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
