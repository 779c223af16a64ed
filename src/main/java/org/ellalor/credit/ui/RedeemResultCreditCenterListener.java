/*
 * Click handler that opens the credit center from RedeemResultActivity through
 * JumpHelper.showCreditCenter.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class RedeemResultCreditCenterListener implements View.OnClickListener {

    final RedeemResultActivity activity;

    RedeemResultCreditCenterListener(RedeemResultActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        JumpHelper.showCreditCenter(activity);
    }
}
