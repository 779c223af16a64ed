/*
 * Callback for the task-list sync request, coordinated with CreditSyncManager. onStart sets
 * taskListRunning, and onFinish clears it before calling onSyncTaskDone. On success handleTaskList
 * saves the construction-time updateTime under "key_tasklist_update_time". It then asks
 * CreditSyncManager to push auto and achieve tasks and has CreditDynamicReceiver post a task-list
 * update, all with the stored Context. When a log watcher is registered, start, success and
 * failure each send a "synchronizeServer" record of type "taskList" with result code 0, 1 or -1.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.List;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditScoreFactory;
import org.ellalor.credit.model.UIController;

final class TaskListCallback implements INetCallback {
    final long updateTime;
    final Context context;

    TaskListCallback(Context context, long updateTime) {
        this.context = context;
        this.updateTime = updateTime;
    }

    @Override
    public final void onSuccess(final Object response) {
        // Only the List type is checked by this cast; a response of another type throws
        // ClassCastException before anything is stored.
        handleTaskList((List<CreditTaskModel>) response);
    }

    @Override
    public final void onStart() {
        CreditSyncManager.taskListRunning.set(true);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            bundle.putString("type_s", "taskList");
            bundle.putString("result_code_s", "0");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    @Override
    public final void onFinish() {
        CreditSyncManager.taskListRunning.set(false);
        // Clearing the flag first means onSyncTaskDone, if it reads taskListRunning, sees this
        // task as done.
        CreditSyncManager.onSyncTaskDone();
    }

    @Override
    public final void onFailure(int code, String errorMsg) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            bundle.putString("type_s", "taskList");
            bundle.putString("result_code_s", "-1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    public void handleTaskList(final List<CreditTaskModel> data) {
        // The update time is stored before the follow-up pushes and the broadcast, so it is saved
        // even if one of them throws.
        CreditScoreFactory.putLong(context, "key_tasklist_update_time", updateTime);
        CreditSyncManager.pushAutoTasks(context);
        CreditSyncManager.pushAchieveTasks(context);
        // Posted after both push calls, so the update notice follows them.
        CreditDynamicReceiver.postTaskListUpdate(context);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(CreditSyncManager.syncTrigger.get()));
            bundle.putString("type_s", "taskList");
            bundle.putString("result_code_s", "1");
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }
}
