/*
 * Sends a click to the account profile when an account is logged in and to the login screen
 * otherwise, checking login state on each click instead of using the activity's logged field.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.utils.JumpHelper;

class ProfileOrLoginClickListener implements View.OnClickListener {
    final CreditCenterActivity activity;

    ProfileOrLoginClickListener(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (EllalorAccountManager.isLogined(activity)) {
            JumpHelper.showAccountProfile(activity);
        } else {
            BaseLoginActivity.start(activity);
        }
    }
}
