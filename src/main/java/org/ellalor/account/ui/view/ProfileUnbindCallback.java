/*
 * Drives the unbind request from the profile page. onStart and onFinish show and hide the loading
 * indicator, failures become a dialog or a toast, and success clears the bind state for loginType
 * and saves the edited user.
 */
package org.ellalor.account.ui.view;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.model.BindInfo;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.ui.R;

/**
 * Callback for unbinding an account. loginType is passed on with a null BindInfo and false.
 */
class ProfileUnbindCallback implements INetCallback {
    final ProfileCenterActivity activity;
    final int loginType;

    ProfileUnbindCallback(ProfileCenterActivity profileCenterActivity, int loginType) {
        this.activity = profileCenterActivity;
        this.loginType = loginType;
    }

    @Override
    public void onSuccess(Object obj) {
        onUnbound((BindInfo) obj);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        // ACCOUNT_REQUIRE_BIND_ANOTHER gets a dialog with a fixed message. Other errors become
        // toasts only when an exception handler is set, with network errors told apart from the
        // rest.
        if (errorCode == NetCode.ACCOUNT_REQUIRE_BIND_ANOTHER) {
            activity.showMessageDialog(0, activity.getString(R.string.account_unbind_error), activity.getString(R.string.default_sure), null);
        } else if (AccountSDK.getExceptionHandler() != null) {
            if (errorCode == NetCode.NET_CONNECTION_ERROR) {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_network_error, activity.getString(R.string.unbind)));
            } else {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_unknown_error, activity.getString(R.string.unbind)));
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
     * The returned BindInfo is ignored, so unlike the bind path a null result still counts as
     * success. Only a finishing activity stops the update.
     */
    public void onUnbound(BindInfo bindInfo) {
        if (!activity.isFinishing()) {
            activity.updateBindState(loginType, null, false);
            // editedUser is persisted before currentUser is replaced with a clone of it, as in the
            // bind path.
            activity.currentUser.updateOrInsert(activity, activity.editedUser, false);
            activity.currentUser = activity.editedUser.clone();
            if (AccountSDK.getExceptionHandler() != null) {
                AccountSDK.getExceptionHandler().handleException(activity.getApplicationContext(), NetCode.NEED_TOAST, activity.getString(R.string.common_success, activity.getString(R.string.unbind)));
            }
        }
    }
}
