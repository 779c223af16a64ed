/*
 * Drives the login screen through each login stage. It shows and hides the loading indicator, and
 * on success opens either a configured destination or the profile center before closing the login
 * screen. A failure is reported as a toast through the SDK exception handler, with either a
 * network text or a generic text.
 */
package org.ellalor.account.ui.view;

import android.content.Intent;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.ILoginCallback;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.net.NetCode;
import org.ellalor.account.ui.R;
import org.ellalor.account.ui.data.JumpConfigData;

class LoginCallback implements ILoginCallback {

    final LoginActivity activity;

    LoginCallback(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onPrePrepare(int loginType) {
        if (loginType == Constant.LoginType.GOOGLE) {
            activity.showLoading("", true);
        }
    }

    @Override
    public void onPrepareFinish() {
        activity.dismissLoading();
    }

    @Override
    public void onPreLogin(int loginType) {
        // Google logins use the two-argument showLoading with true; other login types use the
        // plain form.
        if (loginType == Constant.LoginType.GOOGLE) {
            activity.showLoading("", true);
        } else {
            activity.showLoading("");
        }
    }

    @Override
    public void onLoginSuccess(Account account) {
        activity.dismissLoading();

        // No jump happens when whenLoginSuccessJumpTo returns true or the jump config equals
        // NO_JUMP. Otherwise a config with a component name is used, and anything else falls back
        // to the profile center.
        if (!activity.whenLoginSuccessJumpTo() && !JumpConfigData.NO_JUMP.equals(activity.jumpConfig)) {
            if (activity.jumpConfig != null && activity.jumpConfig.componentName != null) {
                Intent intent = new Intent();
                intent.setComponent(activity.jumpConfig.componentName);
                if (activity.jumpConfig.data != null) {
                    intent.putExtras(activity.jumpConfig.data);
                }
                // A failure to start the configured component is swallowed, so the login screen
                // still finishes.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                AccountUIHelper.jumpProfileCenter(activity, activity.profileCenterConfig);
            }
        }

        // The login screen closes after every success, whether or not a jump happened.
        activity.finish();
    }

    @Override
    public void onLoginFailed(int errorCode, String message) {
        activity.dismissLoading();
        // With no exception handler set, a failure is silent apart from hiding the loading
        // indicator.
        if (AccountSDK.getExceptionHandler() != null) {
            if (errorCode == NetCode.NET_CONNECTION_ERROR) {
                AccountSDK.getExceptionHandler().handleException(
                        activity.getApplicationContext(),
                        NetCode.NEED_TOAST,
                        activity.getString(R.string.common_network_error,
                                activity.getString(R.string.sign)));
            } else {
                AccountSDK.getExceptionHandler().handleException(
                        activity.getApplicationContext(),
                        NetCode.NEED_TOAST,
                        activity.getString(R.string.common_unknown_error,
                                activity.getString(R.string.sign)));
            }
        }
    }
}
