/*
 * Drives the bind request started from the profile page. onStart and onFinish show and hide the
 * loading indicator, a failure becomes a dialog or a toast, and a non-null BindInfo updates the
 * activity's bind state and saves the edited user.
 */
package org.ellalor.account.ui.view;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.model.BindInfo;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.ui.R;

/**
 * Callback for binding an account. accountName fills the error dialog, and loginType is passed
 * on with the bind result.
 */
class ProfileBindCallback implements INetCallback {
    final String accountName;
    final ProfileCenterActivity activity;
    final int loginType;

    ProfileBindCallback(ProfileCenterActivity profileCenterActivity, int loginType, String accountName) {
        this.activity = profileCenterActivity;
        this.loginType = loginType;
        this.accountName = accountName;
    }

    @Override
    public void onSuccess(Object obj) {
        onBound((BindInfo) obj);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // An account that must be unbound first gets a dialog naming it. Other errors become
        // toasts only when an exception handler is set, and otherwise pass silently; network
        // errors get their own message.
        if (errorCode == NetCode.ACCOUNT_REQUIRE_UNBIND) {
            activity.showMessageDialog(0, activity.getString(R.string.account_bind_error, this.accountName), activity.getString(R.string.default_sure), null);
        } else if (AccountSDK.getExceptionHandler() != null) {
            if (errorCode == NetCode.NET_CONNECTION_ERROR) {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_network_error, activity.getString(R.string.bind)));
            } else {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_unknown_error, activity.getString(R.string.bind)));
            }
        }
    }

    @Override
    public void onStart() {
        activity.showLoading("");
    }

    @Override
    public void onFinish() {
        activity.dismissLoading();
    }

    /**
     * A null BindInfo or a finishing activity stops here, so no success toast follows.
     */
    public void onBound(BindInfo bindInfo) {
        if (bindInfo != null && !activity.isFinishing()) {
            activity.updateBindState(loginType, bindInfo, true);
            // The edited user is persisted before currentUser is replaced by a clone of it, which
            // keeps the two as separate objects for the next edit.
            activity.currentUser.updateOrInsert(activity, activity.editedUser, false);
            activity.currentUser = activity.editedUser.clone();
            if (AccountSDK.getExceptionHandler() != null) {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_success, activity.getString(R.string.bind)));
            }
        }
    }
}
