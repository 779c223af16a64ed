/*
 * Network callback that loads VIP info into VipListActivity. It toggles the same progressBar as
 * VipGoodsListCallback, so if both requests overlap, the first to finish hides the bar. Failures
 * go to the SDK exception handler, when one is set, with code -0x1011 and the received
 * description.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.VipModel;

class VipInfoCallback implements INetCallback {

    final VipListActivity activity;

    VipInfoCallback(VipListActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onSuccess(Object data) {
        showVip((VipModel) data);
    }

    @Override
    public void onStart() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        activity.progressBar.setVisibility(View.GONE);
    }

    public void showVip(VipModel vip) {
        activity.showVipInfo(vip);
    }

    @Override
    public void onFailure(int errorCode, String des) {
        if (AccountSDK.getExceptionHandler() != null) {
            AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), -0x1011, des);
        }
    }
}
