/*
 * Confirms logout. It closes the dialog, notifies the exception handler when one is set, starts
 * the logout request and finishes the activity without waiting for the result.
 */
package org.ellalor.account.ui.view;

import android.view.View;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.api.EllalorAccountManager;
import org.uma.graphics.DialogUtils;

class LogoutClickListener implements View.OnClickListener {
    final ProfileCenterActivity activity;

    LogoutClickListener(ProfileCenterActivity profileCenterActivity) {
        this.activity = profileCenterActivity;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.dismissDialog(activity.logoutDialog);
        // Skipping when the activity is already finishing keeps a second tap from logging out
        // twice.
        if (!activity.isFinishing()) {
            if (AccountSDK.getExceptionHandler() != null) {
                AccountSDK.getExceptionHandler().onLogout();
            }
            EllalorAccountManager.logout(activity.getApplicationContext(), new LogoutCallback(this));
            activity.finish();
        }
    }
}
