/*
 * Click listener that starts sharing from InviteFriendActivity by calling shareTo with null, which
 * leaves the choice of target to that method.
 */
package org.ellalor.credit.ui;

import android.view.View;

class InviteFriendShareClickListener implements View.OnClickListener {

    final InviteFriendActivity activity;

    InviteFriendShareClickListener(InviteFriendActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareTo(null);
    }
}
