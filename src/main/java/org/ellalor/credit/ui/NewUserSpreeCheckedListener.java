/*
 * Reacts to a checkbox in NewUserSpreeDialog by persisting a show-again flag and, when the box is
 * checked and the optional watcher exists, logging the dialog's clickNoShowEventName as a click
 * event.
 */
package org.ellalor.credit.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.data.ShareDataHelper;
import org.ellalor.credit.model.UIController;

class NewUserSpreeCheckedListener implements CompoundButton.OnCheckedChangeListener{

    final NewUserSpreeDialog dialog;

    final Context context;

    NewUserSpreeCheckedListener(NewUserSpreeDialog dialog, Context context) {

        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored inverted: checking the box saves false for
        // sp_new_user_spree_show_again, and unchecking saves true.
        ShareDataHelper.set(context, "sp_new_user_spree_show_again", !isChecked);
        // Unchecking only updates the flag and logs nothing.
        if (isChecked) {
            if (UIController.getInstance().getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name_s",
                        dialog.clickNoShowEventName);
                UIController.getInstance().getAlexLogWatcher()
                        .log(AlexConstant.XALEX_CLICK, bundle);
            }
        }
    }

}
