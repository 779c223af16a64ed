/*
 * Click handler that calls JumpHelper.showCreditOperation from VipListActivity with the fixed
 * argument 3.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class VipListOperationListener implements View.OnClickListener {

    final VipListActivity activity;

    VipListOperationListener(VipListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        JumpHelper.showCreditOperation(activity,
                3);
    }
}
