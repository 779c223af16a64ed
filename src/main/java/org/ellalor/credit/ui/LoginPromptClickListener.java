/*
 * Handles a click on the not-logged-in notice. When the event log watcher exists it logs a login
 * click from unLoginNotice, then it opens the login screen. AccountStateReceiver hides the notice
 * again on login.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.model.UIController;

class LoginPromptClickListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    LoginPromptClickListener(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_login");
            bundle.putString("from_source_s", "unLoginNotice");
            UIController.getInstance().getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, bundle);
        }
        // Opens whether or not the event was logged.
        BaseLoginActivity.start(activity);
    }
}
