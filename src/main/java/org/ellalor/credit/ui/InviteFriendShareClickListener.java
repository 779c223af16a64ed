package org.ellalor.credit.ui;

import android.view.View;

/**
 * Calls shareTo with null, passing no specific target.
 */
class InviteFriendShareClickListener implements View.OnClickListener {

    final InviteFriendActivity activity;

    InviteFriendShareClickListener(InviteFriendActivity a) {

        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.shareTo(null);
    }
}
