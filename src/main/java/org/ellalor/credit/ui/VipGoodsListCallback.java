/*
 * Network callback that loads the VIP goods list into VipListActivity and shows the activity's
 * progressBar during the request. On success it passes the list to the activity and then makes
 * listLayout visible. On any failure it hands the message to the SDK exception handler, if one is
 * set, with code -0x1011 in place of the received code.
 */
package org.ellalor.credit.ui;

import android.view.View;

import java.util.List;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.GoodsModel;

class VipGoodsListCallback implements INetCallback {

    final VipListActivity activity;

    VipGoodsListCallback(VipListActivity vipListActivity) {
        activity = vipListActivity;
    }

    @Override
    public void onSuccess(Object data) {
        showGoods((List<GoodsModel>) data);
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        activity.progressBar.setVisibility(View.GONE);
    }

    public void showGoods(List<GoodsModel> data) {
        activity.showGoods(data);
        // The list layout is made visible only after the goods are handed over.
        activity.listLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(int code, String des) {
        if (AccountSDK.getExceptionHandler() != null) {
            AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), -0x1011, des);
        }
    }
}
