package org.ellalor.account.core.contract;

import org.ellalor.account.core.model.Account;

public interface ILoginCallback {
    void onPrePrepare(int loginType);

    void onPrepareFinish();

    void onPreLogin(int loginType);

    void onLoginSuccess(Account account);

    void onLoginFailed(int errorCode, String message);
}
