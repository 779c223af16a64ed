/*
 * Network callback for redeeming a VIP item from VipListActivity. It shows a loading indicator
 * while the request runs and removes it at the end. On success it logs an event when an event
 * watcher is set, then opens the buy dialog for the goods it was built with. On failure it treats
 * code 60001 apart from negative client-side codes.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.UIController;

class VipExchangeCallback implements INetCallback {

    final VipListActivity activity;
    final GoodsModel goods;

    VipExchangeCallback(VipListActivity aActivity, GoodsModel aGoods) {
        activity = aActivity;
        goods = aGoods;
    }

    @Override
    public void onSuccess(Object data) {
        // The payload is cast to CreditExchangeModel, but onExchangeSuccess does not read it; only
        // the goods from the constructor decide what the dialog shows.
        onExchangeSuccess((CreditExchangeModel) data);
    }

    @Override
    public void onStart() {
        activity.showLoading("", true);
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }

    public void onExchangeSuccess(CreditExchangeModel data) {
        // The event watcher may be absent, so the event is built and logged only when one is set;
        // the buy dialog opens either way.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_op_vip_exchanged");
            bundle.putString("result_code_s", "true");
            UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
        }

        activity.showBuyDialog(goods);
    }

    /**
     * 60001 shows the tips. A network or parse failure goes to the SDK exception handler if one is
     * set, as in VipInfoCallback.
     */
    @Override
    public void onFailure(int errorCode, String des) {
        // 60001: not enough credits
        if (errorCode == 60001) {

            // Logged under the same event name as a success, with category not_enough and result
            // false.
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_op_vip_exchanged");
                bundle.putString("category_s", "not_enough");
                bundle.putString("result_code_s", "false");
                UIController.getInstance().getAlexLogWatcher().log(0x4021175, bundle);
            }

            // The user sees the failure tips before the not-enough case goes to
            // CreditDynamicReceiver with the application context.
            activity.showExchangeFailTips();

            CreditDynamicReceiver.postBuyGoodsNotEnough(activity.getApplicationContext(), 1);
        } else if (errorCode < 0 && AccountSDK.getExceptionHandler() != null) {
            // The parser has already shown the server's own error codes; these are the client's.
            AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), -0x1011, des);
        }
    }
}
