/*
 * Signs in with Facebook: login() records a click event and asks FacebookAuthHelper for a token.
 * On success loginWithToken sends the token through LoginRequester.loginByVerifyCode and persists
 * the returned Account. Callbacks reach the caller in the order onPrePrepare, onPrepareFinish,
 * onPreLogin, then onLoginSuccess or onLoginFailed. The host must forward onActivityResult so the
 * helper can complete, and onDestroy releases the helper and clears the field. Helper errors
 * report -100 and server errors report -101, and each operation event clears the shared logParams
 * before filling it.
 */
package org.ellalor.account.core.contract.impl;

import android.content.Intent;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.contract.ContextProxy;
import org.ellalor.account.core.contract.ILoginCallback;
import org.ellalor.account.core.contract.LoginHandler;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.net.CerHelper;
import org.ellalor.account.net.impl.INetCallback;

/**
 * 处理facebook登录
 */
public class FacebookLoginHandler extends LoginHandler {
    /**
     * Built from the proxy's Context rather than from the proxy itself; onDestroy sets it to null.
     */
    FacebookAuthHelper facebookHelper;

    public FacebookLoginHandler(ContextProxy contextProxy, int type) {
        super(contextProxy, type);
        facebookHelper = new FacebookAuthHelper(contextProxy.getContext());
    }

    @Override
    public void login(ILoginCallback callback) {
        loginCallback = callback;
        // Numeric events for this flow are 11 on click, 36 or 37 for the helper result, and 15 or
        // 16 for the server result.
        AccountSDK.getLogWatcher().log(11);
        if (AccountSDK.getAlexLogWatcher() != null) {
            logParams.putString("name_s", "click_login_facebook");
            logParams.putString("from_source_s", "page_login");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, logParams);
        }
        facebookHelper.authenticate(new IAuthCallback() {
            @Override
            public void onStart(int source) {
                if (loginCallback != null) {
                    loginCallback.onPrePrepare(loginType);
                }
            }

            @Override
            public void onSuccess(int source, String idToken) {
                AccountSDK.getLogWatcher().log(36);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    logParams.clear();
                    logParams.putString("name_s", "");
                    logParams.putString("category_s", "facebook");
                    logParams.putString("from_source_s", "page_login");
                    logParams.putString("result_code_s", "true");
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                }
                if (loginCallback != null) {
                    loginCallback.onPrepareFinish();
                }
                // onPrepareFinish is sent before the request starts, so the caller's preparation
                // state closes even if loginWithToken drops the request.
                loginWithToken(idToken);
            }

            @Override
            public void onError(int source, String errorInfo) {
                AccountSDK.getLogWatcher().log(37);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    logParams.clear();
                    logParams.putString("name_s", "");
                    logParams.putString("category_s", "facebook");
                    logParams.putString("from_source_s", "page_login");
                    logParams.putString("result_code_s", "false");
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                }
                if (loginCallback != null) {
                    loginCallback.onPrepareFinish();
                    // -100 marks a failure inside the Facebook helper, distinct from the -101 used
                    // when the server request fails.
                    loginCallback.onLoginFailed(-100, errorInfo);
                }
            }
        });
    }

    private void loginWithToken(String idToken) {
        // Skips the request without any callback when the proxy is null or its host is finishing.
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
                    // The Account is persisted first and the caller notified second. onSuccess
                    // must receive an Account, because the cast above throws on any other type.
                    account.persist(contextProxy.getContext(), true);
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess(account);
                    }
                    AccountSDK.getLogWatcher().log(15);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        logParams.clear();
                        logParams.putString("name_s", "");
                        logParams.putString("category_s", "facebook");
                        logParams.putString("result_code_s", "true");
                        if (account != null) {
                            // type_s is added only on success, as the string of CerHelper's
                            // isNewUser flag, such as "true".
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
                    AccountSDK.getLogWatcher().log(16);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        logParams.clear();
                        logParams.putString("name_s", "");
                        logParams.putString("category_s", "facebook");
                        logParams.putString("result_code_s", "false");
                        AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                    }
                }
            };
            // The Facebook token goes in as loginName with authCode "1". Because "1" is not "0",
            // the request also gets CerResponseStrategy, and an empty token fails at once with
            // NET_UNKNOWN_ERROR.
            client.loginByVerifyCode(idToken, "1", callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers calls made after onDestroy, which clears facebookHelper.
        if (facebookHelper != null) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (facebookHelper != null) {
            facebookHelper.release();
            // Clearing the field turns the guarded forwards above into no-ops after destruction.
            facebookHelper = null;
        }
    }
}
