/*
 * Click handler that calls JumpHelper.showCreditOperation from OwnExchangedActivity with the fixed
 * argument 2.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class OwnExchangedOperateListener implements View.OnClickListener{

    final OwnExchangedActivity activity;

    OwnExchangedOperateListener(OwnExchangedActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        JumpHelper.showCreditOperation(activity,
                2);
    }
}
