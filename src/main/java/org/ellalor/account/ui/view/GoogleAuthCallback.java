/*
 * Tracks a Google authorization started from the profile page. onStart shows a blocking loading
 * indicator and raises the activity's googleAuthInProgress flag, and both onSuccess and onError
 * dismiss the indicator and clear the flag, so these calls must stay paired. On success it also
 * records log event 27, reports the auth to the analytics watcher when one is set, and asks the
 * activity to bind the token as a GOOGLE account.
 */
package org.ellalor.account.ui.view;

import android.os.Bundle;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.impl.IAuthCallback;
import org.ellalor.account.ui.R;

class GoogleAuthCallback implements IAuthCallback {
    final ProfileCenterActivity activity;

    GoogleAuthCallback(ProfileCenterActivity profileCenterActivity) {
        this.activity = profileCenterActivity;
    }

    @Override
    public void onStart(int source) {
        this.activity.showLoading("", true);
        this.activity.googleAuthInProgress = true;
    }

    @Override
    public void onSuccess(int source, String token) {
        this.activity.dismissLoading();
        this.activity.googleAuthInProgress = false;
        AccountSDK.getLogWatcher().log(27);
        if (AccountSDK.getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AC_op_auth");
            bundle.putString("category_s", "google");
            bundle.putString("from_source_s", "page_profile");
            bundle.putString("result_code_s", "true");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
        this.activity.bindAccount(Constant.LoginType.GOOGLE, this.activity.getString(R.string.google), token);
    }

    @Override
    public void onError(int source, String errorInfo) {
        // An error only resets the loading state; no message is shown.
        this.activity.dismissLoading();
        this.activity.googleAuthInProgress = false;
    }
}
