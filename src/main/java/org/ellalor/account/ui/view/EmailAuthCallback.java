/*
 * Turns a successful email authorization on the profile page into a bind request. It records log
 * event 29, reports the auth to the analytics watcher when one is set, then has the activity bind
 * the token as an ACCOUNTKIT_EMAIL account under the default_email label. Start and error events
 * do nothing, so no loading indicator is shown or cleared here.
 */
package org.ellalor.account.ui.view;

import android.os.Bundle;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.impl.IAuthCallback;
import org.ellalor.account.ui.R;

class EmailAuthCallback implements IAuthCallback {
    final ProfileCenterActivity activity;

    EmailAuthCallback(ProfileCenterActivity profileCenterActivity) {
        this.activity = profileCenterActivity;
    }

    @Override
    public void onStart(int source) {
    }

    @Override
    public void onSuccess(int source, String token) {
        AccountSDK.getLogWatcher().log(29);
        // Only the analytics watcher is null-checked; the plain log watcher above is called
        // directly.
        if (AccountSDK.getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AC_op_auth");
            bundle.putString("category_s", "accountkit_email");
            bundle.putString("from_source_s", "page_profile");
            bundle.putString("result_code_s", "true");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
        this.activity.bindAccount(Constant.LoginType.ACCOUNTKIT_EMAIL, this.activity.getString(R.string.default_email), token);
    }

    @Override
    public void onError(int source, String errorInfo) {
    }
}
