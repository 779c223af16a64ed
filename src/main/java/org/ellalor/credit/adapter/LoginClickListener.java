/*
 * Opens the login screen when the header's login button is tapped. It then records the click as
 * code 119 and, when an Alex log watcher is registered, as a CD_click_login event from source
 * Redeem. CreditCenterAdapter attaches it only while the user is logged out.
 */
package org.ellalor.credit.adapter;

import android.os.Bundle;
import android.view.View;

import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.model.UIController;

class LoginClickListener implements View.OnClickListener {
    final CreditCenterAdapter owner;
    LoginClickListener(CreditCenterAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BaseLoginActivity.start(owner.context);
        UIController.getInstance().getLogWatcher().log(119);
        if (UIController.getInstance().getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_click_login");
            bundle.putString("from_source_s", "Redeem");
            UIController.getInstance().getAlexLogWatcher().log(
                    AlexConstant.XALEX_CLICK, bundle);
        }
    }
}
