/*
 * Closes the profile activity when tapped, and does nothing if it is already finishing, so
 * repeated taps call finish only once.
 */
package org.ellalor.account.ui.view;

import android.view.View;

class NotLoggedInCloseClickListener implements View.OnClickListener {
    final ProfileCenterActivity activity;

    NotLoggedInCloseClickListener(ProfileCenterActivity profileCenterActivity) {
        this.activity = profileCenterActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
