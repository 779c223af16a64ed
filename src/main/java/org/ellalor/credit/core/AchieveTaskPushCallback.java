/*
 * Receives the result of the request that CreditSyncManager.pushAchieveTasks sends through
 * CreditController.taskPushAchieve and keeps the manager's shared state in step with it. onStart
 * raises achieveRunning, so further calls to pushAchieveTasks return without sending anything.
 * onFinish lowers the flag and counts one finished job toward ending a forced sync. Only onSuccess
 * stores the dispatch time, so a failed push keeps the old time and the next syncAll tries again.
 * When a log watcher is set, each outcome is logged as type taskCommit with result_code_s 0, 1 or
 * -1.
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

final class AchieveTaskPushCallback extends TaskPushCallback {
    /**
     * Used only to reach the preferences that hold the last successful push time.
     */
    final Context context;
    /**
     * The time pushAchieveTasks read just before sending the request, not the time of the reply;
     * the next interval check measures from this value.
     */
    final long startTime;

    AchieveTaskPushCallback(Context context, long startTime) {
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public final void onStart() {
        CreditSyncManager.achieveRunning.set(true);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "taskCommit");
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
        // Lowering the flag first re-opens pushAchieveTasks; onSyncTaskDone then adds this job to
        // the count that clears forceSync.
        CreditSyncManager.achieveRunning.set(false);
        CreditSyncManager.onSyncTaskDone();
    }

    @Override
    public final void onSuccess(BehaviourModel data) {
        // TaskPushCallback's own handling of the returned data runs before the time is written.
        super.onSuccess(data);
        CreditScoreFactory.putLong(context, "key_last_active_push_task", startTime);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle b = new Bundle();
            b.putString("name_s", "synchronizeServer");
            b.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            b.putString("type_s", "taskCommit");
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
            b.putString("type_s", "taskCommit");
            b.putString("result_code_s", "-1");
            b.putString("action_s", DateFormat.format(
                    "yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_OPERATION,
                    b);
        }
    }
}
