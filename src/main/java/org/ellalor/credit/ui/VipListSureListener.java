/*
 * Confirm handler for VIP redemption. A logged-in user gets the sure action logged, when an event
 * watcher is set, and then activity.buyGoods runs. A logged-out user is sent to login through
 * BaseLoginActivity.start, and nothing is bought.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.model.UIController;

class VipListSureListener implements View.OnClickListener {

    final VipListActivity activity;

    VipListSureListener(VipListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isLogined) {
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_op_vip_exchanged");
                bundle.putString("action_s", "sure");
                UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
            }

            activity.buyGoods();
        } else {
            BaseLoginActivity.start(activity);
        }
    }
}
