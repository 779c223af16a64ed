/*
 * Receives the forced vip info request sent by syncVipInfo when force is true. onStart raises
 * vipRunning, so syncVipInfo skips further requests until onFinish lowers it. onFinish does not
 * call onSyncTaskDone, so vip loads do not count toward ending a forced sync. On success it writes
 * key_credit.vip_update_time, the same key the non-forced path checks, which also puts off the
 * next interval load. When a watcher is set, log entries use type goods and category_s force to
 * tell them apart from the non-forced callback.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;

final class GoodsVipCallback implements INetCallback {
    final Context context;
    /**
     * Time read in syncVipInfo before the request is sent; it becomes the new last update time
     * only on success.
     */
    final long startTime;

    GoodsVipCallback(Context context, long startTime) {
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
            b.putString("category_s", "force");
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
        // Only the flag is cleared; the forced-sync count is left untouched.
        CreditSyncManager.vipRunning.set(false);
    }

    @Override
    public final void onSuccess(Object data) {
        CreditScoreFactory.putLong(context, "key_credit.vip_update_time", startTime);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "goods");
            b.putString("category_s", "force");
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
        // On failure the stored time is left as it was, so the next non-forced check still sees
        // the old value.
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "goods");
            b.putString("category_s", "force");
            b.putString("result_code_s", "-1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    67244405,
                    b);
        }
    }
}
