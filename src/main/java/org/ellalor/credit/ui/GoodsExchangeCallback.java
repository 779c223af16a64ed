/*
 * Network callback for a goods exchange request made from GoodsDetailActivity. It shows the
 * activity's loading indicator on start and dismisses it on finish. A success stores the returned
 * exchange model on the activity and opens either the card code dialog or the redeem result
 * screen. A failure is mapped by its error code to a dialog, a tip or a disabled button, and both
 * outcomes log events through UIController's watchers.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;

import com.ellalor.credit.ui.R;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;

class GoodsExchangeCallback implements INetCallback {

    final GoodsDetailActivity activity;

    GoodsExchangeCallback(GoodsDetailActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onStart() {

        activity.showLoading("", true);
    }

    /** success callback */
    @Override
    public void onSuccess(Object t) {
        // The parser must deliver a CreditExchangeModel; any other object type makes this cast
        // throw ClassCastException.
        onExchangeSuccess((CreditExchangeModel) t);
    }

    /** failed callback */
    @Override
    public void onFailure(int errorCode, String errorMessage) {

        switch (errorCode) {
            // Logs a failed exchange with category not_enough for this goods id, shows the
            // not-enough dialog and reports the state through
            // CreditDynamicReceiver.postBuyGoodsNotEnough with 1.
            case 60001:
                UIController.getInstance().getLogWatcher().log(105);
                if (UIController.getInstance().getAlexLogWatcher() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "CD_op_goods_exchanged");
                    bundle.putString("category_s", "not_enough");
                    bundle.putString("result_code_s", "false");
                    bundle.putString("trigger_s", String.valueOf(activity.goods.goodsId));

                    UIController.getInstance().getAlexLogWatcher().log(67244405, bundle);
                }

                activity.showNotEnoughDialog();
                CreditDynamicReceiver
                        .postBuyGoodsNotEnough(activity.getApplicationContext(), 1);
                break;
            // Reports through the account SDK exception handler with the goods_detail_not_enough
            // text. It then disables the exchange button and greys it, so the button can no longer
            // be tapped on this screen.
            case 60002:
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(),
                        -4116,
                        activity.getString(R.string.goods_detail_not_enough));
                activity.exchangeBtn.setEnabled(false);
                activity.exchangeBtn.setBackgroundResource(R.drawable.credit_bg_grey_conners);
                break;
            case 60014:
                activity.showTips(activity.getString(R.string.cd_card_total_limit));
                break;
            case 60015:
                activity.showEveryUserLimitDialog();
                break;
            case 60016:
                activity.showTips(activity.getString(R.string.cd_goods_sold_out));
                break;
            // Any other error code is ignored here and shows the user nothing.
            default:
                break;
        }
    }

    @Override
    public void onFinish() {

        activity.dismissLoading();
    }

    public void onExchangeSuccess(CreditExchangeModel model) {

        UIController.getInstance().getLogWatcher().log(104);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_op_goods_exchanged");
            bundle.putString("result_code_s", "true");
            bundle.putString("trigger_s", String.valueOf(activity.goods.goodsId));

            UIController.getInstance().getAlexLogWatcher()
                    .log(67244405, bundle);
        }

        // Stored before the branch so that later handlers, such as RedeemResultClickListener, can
        // reach the model.
        activity.exchangedModel = model;
        // Type 5 results show the card code dialog in place; every other type opens the redeem
        // result screen with the stored model.
        if (model.type == 5) {
            activity.showCardCodeDialog();
        } else {
            JumpHelper.showRedeemResult(activity, activity.exchangedModel);
        }
    }
}
