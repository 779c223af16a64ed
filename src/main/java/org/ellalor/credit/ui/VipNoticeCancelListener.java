/*
 * Cancel handler for the confirm dialog opened from the notice. It always logs event 106, and when
 * an event watcher is set it also logs CD_op_goods_exchanged with action cancel.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.credit.model.UIController;

class VipNoticeCancelListener implements View.OnClickListener {
    final VipNoticeBuyListener buyListener;

    VipNoticeCancelListener(VipNoticeBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public void onClick(View v) {
        UIController.getInstance().getLogWatcher().log(106);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_op_goods_exchanged");
            bundle.putString("action_s", "cancel");
            UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
        }
    }
}
