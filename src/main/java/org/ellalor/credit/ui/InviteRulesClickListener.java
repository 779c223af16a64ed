/*
 * Click listener that opens CreditInviteRulesActivity with an explicit Intent, using the owning
 * InviteFriendActivity both as context and as launcher.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.view.View;

class InviteRulesClickListener implements View.OnClickListener {

    final InviteFriendActivity activity;

    InviteRulesClickListener(InviteFriendActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, CreditInviteRulesActivity.class));
    }
}
