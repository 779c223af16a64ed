/*
 * Closes the profile center on a click; the isFinishing check skips a second finish call while the
 * screen is already closing.
 */
package org.ellalor.account.ui.view;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ProfileCenterActivity activity;

    FinishClickListener(ProfileCenterActivity profileCenterActivity) {
        activity = profileCenterActivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
