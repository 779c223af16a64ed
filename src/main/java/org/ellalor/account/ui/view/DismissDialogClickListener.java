/*
 * Click handler that closes the activity's logoutDialog without logging out and leaves the
 * activity open.
 */
package org.ellalor.account.ui.view;

import android.view.View;

import org.uma.graphics.DialogUtils;

class DismissDialogClickListener implements View.OnClickListener {
    final ProfileCenterActivity activity;

    DismissDialogClickListener(ProfileCenterActivity profileCenterActivity) {
        this.activity = profileCenterActivity;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.dismissDialog(this.activity.logoutDialog);
    }
}
