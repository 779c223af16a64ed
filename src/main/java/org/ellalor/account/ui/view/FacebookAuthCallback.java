/*
 * Turns a successful Facebook authorization on the profile page into a bind request. It records
 * log event 26, reports the auth to the analytics watcher when one is set, then has the activity
 * bind the token as a FACEBOOK account labelled with the localized facebook string. Start and
 * error events do nothing here.
 */
package org.ellalor.account.ui.view;

import android.os.Bundle;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.impl.IAuthCallback;
import org.ellalor.account.ui.R;

class FacebookAuthCallback implements IAuthCallback {
    final ProfileCenterActivity activity;

    FacebookAuthCallback(ProfileCenterActivity profileCenterActivity) {
        this.activity = profileCenterActivity;
    }

    @Override
    public void onStart(int source) {
    }

    @Override
    public void onSuccess(int source, String token) {
        AccountSDK.getLogWatcher().log(26);
        if (AccountSDK.getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AC_op_auth");
            bundle.putString("category_s", "facebook");
            bundle.putString("from_source_s", "page_profile");
            bundle.putString("result_code_s", "true");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
        // The second argument is a fixed localized provider label, not a value taken from the
        // authorized user.
        this.activity.bindAccount(Constant.LoginType.FACEBOOK, this.activity.getString(R.string.facebook), token);
    }

    @Override
    public void onError(int source, String errorInfo) {
    }
}
