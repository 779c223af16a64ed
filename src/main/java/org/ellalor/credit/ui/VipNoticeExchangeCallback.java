/*
 * Network callback for redeeming goods from VipNoticeDialog; its onStart and onFinish are empty,
 * so it shows no loading UI. Success logs event 104, plus a success event when an event watcher is
 * set, shows the exchange dialog for the constructor's goods and closes the notice. Failure closes
 * the notice for every code. Only code 60001 also logs event 105, shows the failure tips and
 * passes the not-enough case on.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.os.Bundle;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;

class VipNoticeExchangeCallback implements INetCallback {
    final VipNoticeDialog dialog;
    final GoodsModel goods;
    final Context context;

    VipNoticeExchangeCallback(VipNoticeDialog aDialog, GoodsModel aGoods, Context aContext) {
        dialog = aDialog;
        goods = aGoods;
        context = aContext;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast result reaches onExchangeSuccess, which does not read it.
        onExchangeSuccess((CreditExchangeModel) data);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }


    public void onExchangeSuccess(CreditExchangeModel result) {
        UIController.getInstance().getLogWatcher().log(104);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_op_goods_exchanged");
            bundle.putString("result_code_s", "true");
            UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
        }

        // The exchange dialog is requested before the notice is dismissed.
        dialog.showExchangeDialog(goods);
        dialog.dismiss();
    }

    @Override
    public void onFailure(int errorCode, String des) {
        // 60001: not enough credits
        if (errorCode == 60001) {
            UIController.getInstance().getLogWatcher().log(105);
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_op_goods_exchanged");
                bundle.putString("category_s", "not_enough");
                bundle.putString("result_code_s", "false");
                UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
            }

            // The failure tips are shown before the not-enough case goes to CreditDynamicReceiver.
            dialog.showExchangeFailedTips();
            CreditDynamicReceiver.postBuyGoodsNotEnough(context, 1);
        }
        // Runs for every failure code, so failures other than 60001 close the notice with no
        // message.
        dialog.dismiss();
    }
}
