/*
 * Handles a cancel on the exchange confirmation. It logs code 106 to the plain log watcher and
 * then, only when the event log watcher exists, logs an operation event for the exchanged-goods
 * dialog with action cancel. It does not dismiss the dialog itself.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.model.UIController;

class ExchangeCancelListener implements View.OnClickListener {
    final ExchangeClickListener parent;
    ExchangeCancelListener(ExchangeClickListener exchangeClickListener) {
        this.parent = exchangeClickListener;
    }

    @Override
    public void onClick(View v) {
        UIController.getInstance().getLogWatcher().log(106);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_op_goods_exchanged");
            bundle.putString("action_s", "cancel");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }
}
