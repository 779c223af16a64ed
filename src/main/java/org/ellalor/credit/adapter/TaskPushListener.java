/*
 * Callback for claiming a task's score. It reaches the context and task through its
 * TaskItemClickListener owner. onStart and onFinish show and hide loading when that context is a
 * BaseCreditActivity. onSuccess runs the base handling and then has the controller remove the
 * completed task by id. onFailure does nothing.
 */
package org.ellalor.credit.adapter;

import android.content.Context;

import org.ellalor.credit.entity.BehaviourModel;
import org.ellalor.credit.model.CreditController;
import org.ellalor.credit.net.TaskPushCallback;
import org.ellalor.credit.ui.BaseCreditActivity;

class TaskPushListener extends TaskPushCallback {

    final TaskItemClickListener owner;
    final CreditController controller;

    TaskPushListener(TaskItemClickListener taskClickListener, Context context, CreditController creditController) {
        super(context);
        owner = taskClickListener;
        controller = creditController;
    }

    @Override
    public void onStart() {
        // The loading UI is only available when the adapter's context is a BaseCreditActivity; any
        // other context skips it.
        if (owner.owner.context instanceof BaseCreditActivity) {
            ((BaseCreditActivity) owner.owner.context).showLoading("");
        }
    }

    @Override
    public void onFinish() {
        if (owner.owner.context instanceof BaseCreditActivity) {
            ((BaseCreditActivity) owner.owner.context).dismissLoading();
        }
    }


    @Override
    public void onSuccess(BehaviourModel model) {
        // The base success handling runs before the task is removed through the same controller
        // that sent the push.
        super.onSuccess(model);
        controller.removeCompletedTask(owner.owner.context, owner.task.taskId);
    }

    @Override
    public void onFailure(int errorCode, String message) {
    }
}
