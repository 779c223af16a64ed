/*
 * Click listener that closes the invite screen by calling finish() on its InviteFriendActivity.
 */
package org.ellalor.credit.ui;

import android.view.View;

class InviteFriendCloseListener implements View.OnClickListener {

    final InviteFriendActivity activity;

    InviteFriendCloseListener(InviteFriendActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
