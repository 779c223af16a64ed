/*
 * Confirm handler for redeeming from VipNoticeDialog. A logged-in user gets event 103 logged, plus
 * the sure action when an event watcher is set, and then buyGoods runs with the dialog's context.
 * Otherwise the login screen starts and nothing is bought.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.model.UIController;

class VipNoticeSureListener implements View.OnClickListener {

    final VipNoticeDialog dialog;

    VipNoticeSureListener(VipNoticeDialog aActivity) {
        dialog = aActivity;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isLogined) {
            UIController.getInstance().getLogWatcher().log(103);
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_op_goods_exchanged");
                bundle.putString("action_s", "sure");
                UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
            }

            dialog.buyGoods(dialog.getContext());
        } else {
            // This branch passes the dialog's context field, while the buy branch uses
            // getContext().
            BaseLoginActivity.start(dialog.context);
        }
    }
}
