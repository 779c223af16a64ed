/*
 * Keeps the credit center in step with account events: each callback sets the activity's logged
 * flag, rebuilds its tabs and shows or hides the not-logged-in notice, working directly on the
 * activity's fields.
 */
package org.ellalor.credit.ui;

import android.view.View;

import org.ellalor.account.core.data.EllalorAccountReceiver;

class AccountStateReceiver extends EllalorAccountReceiver {
    final CreditCenterActivity activity;

    AccountStateReceiver(CreditCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLogin() {
        activity.logged = true;
        activity.refreshTabs();
        activity.unloginNoticeTv.setVisibility(View.GONE);
        // Only login refreshes the ad notice; registration leaves it unchanged.
        activity.updateAdNotice();
    }

    @Override
    public void onRegister() {
        activity.logged = true;
        activity.refreshTabs();
        activity.unloginNoticeTv.setVisibility(View.GONE);
    }

    @Override
    public void onLogout() {
        activity.logged = false;
        activity.refreshTabs();
        activity.unloginNoticeTv.setVisibility(View.VISIBLE);
        activity.adNoticeTv.setVisibility(View.GONE);
    }

}
