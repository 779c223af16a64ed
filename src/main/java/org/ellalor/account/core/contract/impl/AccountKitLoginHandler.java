/*
 * Runs a phone or email login through the AccountKit helper, then exchanges the returned token for
 * an Account on the server. login() records a click event and starts
 * AccountKitAuthHelper.authenticate. On success it hands the token to loginWithToken, which sends
 * it through LoginRequester.loginByType and persists the resulting Account. The host must forward
 * onActivityResult and onRequestPermissionsResult so the helper can finish its flow, and call
 * onDestroy to release it. The inherited loginCallback, loginType and logParams are shared by
 * every callback below, so logParams is cleared before each operation event is filled.
 */
package org.ellalor.account.core.contract.impl;

import android.content.Intent;
import android.support.annotation.NonNull;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.constant.Constant;
import org.ellalor.account.core.contract.ContextProxy;
import org.ellalor.account.core.contract.ILoginCallback;
import org.ellalor.account.core.contract.LoginHandler;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.net.CerHelper;
import org.ellalor.account.net.impl.INetCallback;

/**
 * 处理AccountKit登录
 */
public class AccountKitLoginHandler extends LoginHandler {
    /**
     * Created in the constructor with the same proxy and login type as the handler, so the helper
     * is told which of the two AccountKit flows to run.
     */
    AccountKitAuthHelper accountKitHelper;

    public AccountKitLoginHandler(ContextProxy contextProxy, int type) {
        super(contextProxy, type);
        accountKitHelper = new AccountKitAuthHelper(contextProxy, type);
    }

    @Override
    public void login(ILoginCallback callback) {
        loginCallback = callback;
        // Any loginType other than ACCOUNTKIT_PHONE takes the email branch in every ternary below,
        // for example click code 14 and category accountkit_email.
        final boolean isPhone = (loginType == Constant.LoginType.ACCOUNTKIT_PHONE);
        AccountSDK.getLogWatcher().log(isPhone ? 13 : 14);
        // The second watcher is optional; when it is absent, only the numeric event above is
        // recorded.
        if (AccountSDK.getAlexLogWatcher() != null) {
            logParams.putString("name_s", isPhone ?
                    "click_login_accountkit_phone" : "click_login_accountkit_email");
            logParams.putString("from_source_s", "page_login");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, logParams);
        }
        // For a full login the callbacks run in this order: onPrePrepare, then onPrepareFinish
        // once the token arrives, then onPreLogin, then onLoginSuccess or onLoginFailed from the
        // network request.
        accountKitHelper.authenticate(new IAuthCallback() {
            @Override
            public void onStart(int source) {
                if (loginCallback != null) {
                    loginCallback.onPrePrepare(loginType);
                }
            }

            @Override
            public void onSuccess(int source, String token) {
                AccountSDK.getLogWatcher().log(isPhone ? 40 : 42);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    logParams.clear();
                    logParams.putString("name_s", "");
                    logParams.putString("category_s", isPhone ? "accountkit_phone" : "accountkit_email");
                    logParams.putString("result_code_s", "true");
                    logParams.putString("from_source_s", "page_login");
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                }
                if (loginCallback != null) {
                    loginCallback.onPrepareFinish();
                }
                // The token reaches the server only through loginWithToken, which drops the
                // request when the host is finishing.
                loginWithToken(token);
            }

            @Override
            public void onError(int source, String errorInfo) {
                AccountSDK.getLogWatcher().log(isPhone ? 41 : 43);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    logParams.clear();
                    logParams.putString("name_s", "");
                    logParams.putString("category_s", isPhone ? "accountkit_phone" : "accountkit_email");
                    logParams.putString("result_code_s", "false");
                    logParams.putString("from_source_s", "page_login");
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                }
                if (loginCallback != null) {
                    loginCallback.onPrepareFinish();
                    // A helper error ends the flow here with code -101, the same code the server
                    // failure path below reports.
                    loginCallback.onLoginFailed(-101, errorInfo);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the host activity must be forwarded here for the helper to see them.
        if (accountKitHelper != null) {
            accountKitHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginWithToken(String idToken) {
        // When the proxy is null or its host is finishing, the request is dropped without any
        // callback, so after onPrepareFinish the caller hears nothing more.
        if (contextProxy != null && !contextProxy.isFinishing()) {
            LoginRequester client = new LoginRequester(contextProxy.getContext());
            INetCallback callback = new INetCallback() {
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
                    // Phone success logs 32 and email success logs 34; the failure path below uses
                    // 33 and 35 the same way.
                    AccountSDK.getLogWatcher().log(loginType == Constant.LoginType.ACCOUNTKIT_PHONE ? 32 : 34);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        logParams.clear();
                        logParams.putString("name_s", "");
                        logParams.putString("category_s", loginType == Constant.LoginType.ACCOUNTKIT_PHONE ? "accountkit_phone" : "accountkit_email");
                        logParams.putString("result_code_s", "true");
                        // type_s is the string form of CerHelper's isNewUser flag, for example
                        // "true" or "false".
                        if (account != null) {
                            logParams.putString("type_s", String.valueOf(CerHelper.getInstance().isNewUser()));
                        }
                        AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(int errCode, String errDesc) {
                    if (loginCallback != null) {
                        loginCallback.onLoginFailed(-101, errDesc);
                    }
                    AccountSDK.getLogWatcher().log(loginType == Constant.LoginType.ACCOUNTKIT_PHONE ? 33 : 35);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        logParams.clear();
                        logParams.putString("name_s", "");
                        logParams.putString("category_s", loginType == Constant.LoginType.ACCOUNTKIT_PHONE ? "accountkit_phone" : "accountkit_email");
                        logParams.putString("result_code_s", "false");
                        AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                    }
                }
            };
            // The token is sent as loginName with authCode "1" and every profile field null. Since
            // "1" is not "0", LoginRequester also attaches CerResponseStrategy.
            client.loginByType(loginType, idToken, "1", null, null, null, null, null, null, callback);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (accountKitHelper != null) {
            // This only releases the helper; the field keeps its reference, so later forwarded
            // calls still reach the released helper.
            accountKitHelper.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (accountKitHelper != null) {
            accountKitHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The helper sees the permission result before the base class handles it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
