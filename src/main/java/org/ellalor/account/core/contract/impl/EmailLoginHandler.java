/*
 * Logs in with an email and password: the password is hashed once in the constructor, and both are
 * posted through LoginRequester.loginWithSocialId. A successful Account is persisted before the
 * caller is notified.
 */
package org.ellalor.account.core.contract.impl;

import android.content.Intent;

import org.obvabex.common.utils.ConvertUtil;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.ContextProxy;
import org.ellalor.account.core.contract.ILoginCallback;
import org.ellalor.account.core.contract.LoginHandler;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.net.impl.INetCallback;

/**
 * 处理email密码登录
 */
public class EmailLoginHandler extends LoginHandler {
    String email;
    /**
     * Holds ConvertUtil.getMD5 of the password; the plain password is never stored in a field.
     */
    String passwordMd5;

    public EmailLoginHandler(ContextProxy contextProxy, String email, String password) {
        super(contextProxy, Constant.LoginType.OFFICIAL);
        this.email = email;
        passwordMd5 = ConvertUtil.getMD5(password);
    }

    @Override
    public void login(ILoginCallback callback) {
        loginCallback = callback;
        // Unlike the social handlers, contextProxy is used here without a null or finishing check,
        // so it must be valid when login is called.
        LoginRequester client = new LoginRequester(contextProxy.getContext());
        INetCallback netCallback = new INetCallback() {
            @Override
            public void onStart() {
                if (loginCallback != null) {
                    loginCallback.onPreLogin(loginType);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                Account account = (Account) obj;
                handleAccount(account);
            }

            public void handleAccount(Account account) {
                account.persist(contextProxy.getContext(), true);
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(account);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
                if (loginCallback != null) {
                    // Every server failure is reported as -101, and the server's errCode is not
                    // passed on.
                    loginCallback.onLoginFailed(-101, errDesc);
                }
            }
        };
        // thirdType "1" is not "0", so the request carries CerResponseStrategy.
        client.loginWithSocialId(email, passwordMd5, "1", netCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
