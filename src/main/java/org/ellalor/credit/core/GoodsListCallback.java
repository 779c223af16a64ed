/*
 * Callback for the goods-list sync request. onStart sets CreditSyncManager.goodsRunning, and
 * onFinish clears it and then calls onSyncTaskDone, so the manager can track when this task has
 * ended. On success handleGoodsList saves the updateTime given at construction under
 * "key_goods_update_time". When a log watcher is registered, start, success and failure each send
 * a "synchronizeServer" record of type "goods". The record carries result code 0, 1 or -1, the
 * current sync trigger and a local timestamp.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.List;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;

final class GoodsListCallback implements INetCallback {
    final Context context;
    /**
     * Saved unchanged on success, so the stored time is the one fixed when the callback was built,
     * not when the response arrived.
     */
    final long updateTime;

    GoodsListCallback(Context context, long updateTime) {
        this.context = context;
        this.updateTime = updateTime;
    }

    @Override
    public final void onSuccess(Object response) {
        // The cast only checks that the response is a List; element types are erased, so no
        // GoodsModel check happens here.
        handleGoodsList((List<GoodsModel>) response);
    }

    @Override
    public final void onStart() {
        CreditSyncManager.goodsRunning.set(true);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("result_code_s", "0");
            // Local time of this event as text, using a 24-hour clock.
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    @Override
    public final void onFinish() {
        CreditSyncManager.goodsRunning.set(false);
        // goodsRunning is cleared before onSyncTaskDone, so if that method reads the flag it
        // already sees this task as finished.
        CreditSyncManager.onSyncTaskDone();
    }

    public void handleGoodsList(final List<GoodsModel> data) {
        CreditScoreFactory.putLong(context, "key_goods_update_time", updateTime);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("result_code_s", "1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            bundle.putString("type_s", "goods");
            bundle.putString("result_code_s", "-1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }
}
