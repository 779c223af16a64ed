/*
 * Click handler that finishes the invite rules activity it was built with, whichever view was
 * clicked.
 */
package org.ellalor.credit.ui;

import android.view.View;

class InviteRulesCloseListener implements View.OnClickListener {
    final CreditInviteRulesActivity activity;
    InviteRulesCloseListener(CreditInviteRulesActivity rulesActivity) {
        activity = rulesActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
