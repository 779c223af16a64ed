/*
 * Network callback for loading goods details: it shows loading on start, stores the returned
 * GoodsModel on the activity and binds it, shows the error message as a toast on failure, and
 * dismisses loading in onFinish.
 */
package org.ellalor.credit.ui;

import android.widget.Toast;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.GoodsModel;

class GoodsDetailCallback implements INetCallback {
    final GoodsDetailActivity activity;

    GoodsDetailCallback(GoodsDetailActivity goodsDetailActivity) {
        activity = goodsDetailActivity;
    }

    @Override
    public void onStart() {
        activity.showLoading("", true);
    }

    @Override
    public void onSuccess(Object o) {
        // A result that is not a GoodsModel makes this cast throw.
        applyGoods((GoodsModel) o);
    }

    public void applyGoods(GoodsModel model) {
        // Assigned before bindGoods so that binding reads the new model.
        activity.goods = model;
        activity.bindGoods();
    }

    @Override
    public void onFailure(int code, String errMsg) {
        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }
}
