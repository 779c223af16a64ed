/*
 * Starts the task shown in the task row. The task id is read from the adapter's data at click
 * time, so a task replaced through setTask is the one started.
 */
package org.ellalor.credit.adapter;

import android.view.View;

import org.ellalor.credit.utils.JumpHelper;

class TaskClickListener implements View.OnClickListener {
    final CreditCenterAdapter owner;
    TaskClickListener(CreditCenterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        JumpHelper.startTask(owner.context, owner.data.task.taskId);
    }
}
