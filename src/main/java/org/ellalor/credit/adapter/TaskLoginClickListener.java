/*
 * Starts the login activity from the task list header and logs event 120 to the log watcher. When
 * an analytics watcher is registered, it also logs a login click from source "Earn".
 * TaskListAdapter creates it only while its login flag is false.
 */
package org.ellalor.credit.adapter;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.model.UIController;

class TaskLoginClickListener implements View.OnClickListener {

    final TaskListAdapter owner;

    TaskLoginClickListener(TaskListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BaseLoginActivity.start(owner.context);
        UIController.getInstance().getLogWatcher().log(120);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_login");
            bundle.putString("from_source_s", "Earn");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
        }
    }
}
