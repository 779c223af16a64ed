/*
 * Cancel handler for the VIP confirm dialog. When an event watcher is set, it logs the
 * CD_op_vip_exchanged event with action cancel; otherwise the click has no effect here.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.credit.model.UIController;

class VipListCancelListener implements View.OnClickListener {

    final VipListBuyListener parent;

    VipListCancelListener(VipListBuyListener aParent) {
        parent = aParent;
    }

    @Override
    public void onClick(View v) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_op_vip_exchanged");
            bundle.putString("action_s", "cancel");
            UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
        }
    }
}
