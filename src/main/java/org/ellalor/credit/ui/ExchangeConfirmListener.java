/*
 * Handles the sure button of the exchange dialog: it logs code 103, logs an operation event with
 * action sure when the event log watcher exists, and then starts the purchase through buyGoods.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.model.UIController;

class ExchangeConfirmListener implements View.OnClickListener {
    final GoodsDetailActivity activity;
    ExchangeConfirmListener(GoodsDetailActivity goodsDetailActivity) {
        activity = goodsDetailActivity;
    }

    @Override
    public void onClick(View v) {
        UIController.getInstance().getLogWatcher().log(103);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_op_goods_exchanged");
            bundle.putString("action_s", "sure");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
        // Runs after both log calls, whether or not the event watcher exists.
        activity.buyGoods();
    }
}
