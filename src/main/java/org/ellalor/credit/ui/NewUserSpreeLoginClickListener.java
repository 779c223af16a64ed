/*
 * Login button handler for NewUserSpreeDialog. It starts the login screen with the stored context,
 * dismisses the dialog and, when the optional watcher exists, logs the dialog's clickGetEventName
 * as a click event.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.model.UIController;

class NewUserSpreeLoginClickListener implements View.OnClickListener {

    final NewUserSpreeDialog dialog;

    final Context context;

    NewUserSpreeLoginClickListener(NewUserSpreeDialog dialog, Context context) {

        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Login launches from the separately held context, not from the dialog; the dialog is
        // dismissed only after the launch call.
        BaseLoginActivity.start(context);
        dialog.dismiss();
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s",
                    dialog.clickGetEventName);
            UIController.getInstance().getAlexLogWatcher()
                    .log(AlexConstant.XALEX_CLICK, bundle);
        }
    }
}
