/*
 * Receives the interval-gated vip info request that syncVipInfo sends when force is false.
 * vipRunning, shared with the forced callback, is up from onStart until onFinish, so neither kind
 * of vip request is sent while another is running. Success stores the dispatch time under
 * key_credit.vip_update_time, which syncVipInfo reads next time. Failure stores nothing, so the
 * next sync retries. When a watcher is set, log entries use type goods with no category_s, with
 * result code 0, 1 or -1.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;

final class VipInfoCallback implements INetCallback {
    final Context context;
    /**
     * Set from now in syncVipInfo; the interval is measured from when the request went out.
     */
    final long startTime;

    VipInfoCallback(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public final void onStart() {
        CreditSyncManager.vipRunning.set(true);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "goods");
            b.putString("result_code_s", "0");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    67244405,
                    b);
        }
    }

    @Override
    public final void onFinish() {
        // Unlike the credit center and push callbacks, this does not call onSyncTaskDone.
        CreditSyncManager.vipRunning.set(false);
    }

    @Override
    public final void onSuccess(Object data) {
        // Written before logging, so the time is stored whether or not a watcher is set.
        CreditScoreFactory.putLong(context, "key_credit.vip_update_time", startTime);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "goods");
            b.putString("result_code_s", "1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    67244405,
                    b);
        }
    }

    @Override
    public final void onFailure(int errCode, String errInfo) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "goods");
            b.putString("result_code_s", "-1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    67244405,
                    b);
        }
    }
}
