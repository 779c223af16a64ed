/*
 * Handles a click on a task row. A task with auto==0 and completeState==2 is claimed: the listener
 * notifies CreditDynamicReceiver, logs event 52 and an analytics click, then calls taskPush with a
 * TaskPushListener. That TaskPushListener shows loading and removes the task on success. Any other
 * task is opened through JumpHelper.startTask.
 */
package org.ellalor.credit.adapter;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.model.UIController;
import org.ellalor.credit.utils.JumpHelper;

class TaskItemClickListener implements View.OnClickListener {

    final TaskListAdapter owner;
    final CreditTaskModel task;


    TaskItemClickListener(TaskListAdapter adapter, CreditTaskModel model) {
        owner = adapter;
        task = model;
    }

    @Override
    public void onClick(View v) {
        // A controller is created for each click and handed to TaskPushListener, which uses it
        // again on success.
        CreditController creditController = new CreditController(owner.context);
        // 手动领取
        if (task.auto == 0 && task.completeState == 2) {
            CreditDynamicReceiver.postGotScoreClick(owner.context, task.taskId);
            UIController.getInstance().getLogWatcher().log(52);
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s", "CD_click_task");
                bundle.putString("category_s", "get_score");
                bundle.putString("from_source_s", "task_list_page");
                // logined is the adapter's inherited login state.
                bundle.putString("flag_s", owner.logined ? "login" : "unLogin");
                UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
            }
            creditController.taskPush(task.taskId, new TaskPushListener(this, owner.context, creditController));
        } else {
            JumpHelper.startTask(owner.context, task.taskId);
        }

    }


}
