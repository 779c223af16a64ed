/*
 * Handles a tap on the credit history login prompt. It opens the login screen from the fragment's
 * context, logs event 121 to the log watcher and, when the optional getAlexLogWatcher() watcher
 * exists, logs a click named CD_click_login with source detail.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.model.UIController;

class CreditHistoryLoginClickListener implements View.OnClickListener {

    final CreditHistoryFragment fragment;

    CreditHistoryLoginClickListener(CreditHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BaseLoginActivity.start(fragment.mContext);
        UIController.getInstance().getLogWatcher().log(121);

        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s",
                    "CD_click_login");
            bundle.putString("from_source_s",
                    "detail");

            UIController.getInstance().getAlexLogWatcher()
                    .log(AlexConstant.XALEX_CLICK, bundle);
        }
    }

}
