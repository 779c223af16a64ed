/*
 * Click handler that opens the credit center from StoreListActivity through
 * JumpHelper.showCreditCenter.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class StoreListCreditCenterListener implements View.OnClickListener {
    final StoreListActivity activity;

    StoreListCreditCenterListener(StoreListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        JumpHelper.showCreditCenter(activity);
    }
}
