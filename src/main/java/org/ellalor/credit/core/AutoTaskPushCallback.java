/*
 * Follows the same pattern as the achieve push callback, but for the request that
 * CreditSyncManager.pushAutoTasks sends through CreditController.taskPushAuto. autoPushRunning is
 * up from onStart until onFinish, and pushAutoTasks checks it to skip a second request. onSuccess
 * records the dispatch time under key_auto_push_task, which pushAutoTasks reads for its interval
 * test. onFailure only logs, so the old time stays and the push is retried on a later sync. Log
 * entries use type taskPush, with result_code_s 0 at start, 1 on success and -1 on failure.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.entity.BehaviourModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.net.TaskPushCallback;

final class AutoTaskPushCallback extends TaskPushCallback {
    final Context context;
    /**
     * Captured as now in pushAutoTasks; storing it rather than the reply time keeps the interval
     * anchored to when the request went out.
     */
    final long startTime;

    AutoTaskPushCallback(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public final void onStart() {
        CreditSyncManager.autoPushRunning.set(true);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "taskPush");
            b.putString("result_code_s", "0");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }

    @Override
    public final void onFinish() {
        // onSyncTaskDone counts this finish toward the fifth call that clears forceSync and resets
        // the count.
        CreditSyncManager.autoPushRunning.set(false);
        CreditSyncManager.onSyncTaskDone();
    }

    @Override
    public final void onSuccess(BehaviourModel data) {
        super.onSuccess(data);
        // Written only after the base class has handled the data, so a later interval check sees
        // this push as done.
        CreditScoreFactory.putLong(context, "key_auto_push_task", startTime);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "taskPush");
            b.putString("result_code_s", "1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }

    @Override
    public final void onFailure(int errCode, String errInfo) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "taskPush");
            b.putString("result_code_s", "-1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }
}
