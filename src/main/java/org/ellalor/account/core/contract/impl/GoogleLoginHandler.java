/*
 * Signs in with Google: login() records a click event and asks GoogleAuthHelper for an id token.
 * On success loginWithToken sends the token through LoginRequester.loginByPassword and persists
 * the returned Account. Callbacks reach the caller as onPrePrepare, onPrepareFinish, onPreLogin,
 * then onLoginSuccess or onLoginFailed. The host must forward onActivityResult and onResume to the
 * helper, and onDestroy does no cleanup. Helper errors report the helper's own source value as the
 * code, while server errors report -101.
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
 * 处理google登录
 */
public class GoogleLoginHandler extends LoginHandler {
    /**
     * Constructed with the whole ContextProxy, unlike the Facebook helper, which takes only a
     * Context. Being private, it is assigned only in the constructor.
     */
    private GoogleAuthHelper googleHelper;

    public GoogleLoginHandler(ContextProxy contextProxy, int type) {
        super(contextProxy, type);
        googleHelper = new GoogleAuthHelper(contextProxy);
    }

    @Override
    public void login(ILoginCallback callback) {
        loginCallback = callback;
        // Numeric events here are 12 on click, 38 or 39 for the helper result, and 30 or 31 for
        // the server result.
        AccountSDK.getLogWatcher().log(12);
        if (AccountSDK.getAlexLogWatcher() != null) {
            logParams.putString("name_s", "click_login_google");
            logParams.putString("from_source_s", "page_login");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_CLICK, logParams);
        }
        googleHelper.authenticate(new IAuthCallback() {
            @Override
            public void onStart(int source) {
                if (loginCallback != null) {
                    loginCallback.onPrePrepare(loginType);
                }
            }

            @Override
            public void onSuccess(int source, String idToken) {
                AccountSDK.getLogWatcher().log(38);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    logParams.clear();
                    logParams.putString("name_s", "");
                    logParams.putString("category_s", "google");
                    logParams.putString("from_source_s", "page_login");
                    logParams.putString("result_code_s", "true");
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                }
                if (loginCallback != null) {
                    loginCallback.onPrepareFinish();
                }
                loginWithToken(idToken);
            }

            @Override
            public void onError(int source, String errorInfo) {
                AccountSDK.getLogWatcher().log(39);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    logParams.clear();
                    logParams.putString("name_s", "");
                    logParams.putString("category_s", "google");
                    logParams.putString("from_source_s", "page_login");
                    logParams.putString("result_code_s", "false");
                    // Only the Google error event records errorInfo, under action_s.
                    logParams.putString("action_s", errorInfo);
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                }
                if (loginCallback != null) {
                    loginCallback.onPrepareFinish();
                    // The failure code is the helper's source argument, not a fixed value like the
                    // -100 or -101 used elsewhere, so its range depends on GoogleAuthHelper.
                    loginCallback.onLoginFailed(source, errorInfo);
                }
            }
        });
    }

    private void loginWithToken(String idToken) {
        // No callback fires if the proxy is null or finishing, which leaves the caller with no
        // final result after onPrepareFinish.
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
                    // The Account is persisted before onLoginSuccess; the cast in onSuccess throws
                    // if the parser yields any other type.
                    account.persist(contextProxy.getContext(), true);
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess(account);
                    }
                    AccountSDK.getLogWatcher().log(30);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        logParams.clear();
                        logParams.putString("name_s", "");
                        logParams.putString("category_s", "google");
                        logParams.putString("result_code_s", "true");
                        if (account != null) {
                            // type_s is the string form of CerHelper's isNewUser flag, for example
                            // "false".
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
                        // The server's errCode is replaced by -101.
                        loginCallback.onLoginFailed(-101, errDesc);
                    }
                    AccountSDK.getLogWatcher().log(31);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        logParams.clear();
                        logParams.putString("name_s", "");
                        logParams.putString("category_s", "google");
                        logParams.putString("result_code_s", "false");
                        AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, logParams);
                    }
                }
            };
            // The id token is passed as loginName and "1" as password. "1" is not "0", so
            // CerResponseStrategy is attached, and an empty token fails immediately with
            // NET_UNKNOWN_ERROR.
            client.loginByPassword(idToken, "1", callback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (googleHelper != null) {
            googleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        // Forwarded so the helper can react when the host resumes.
        if (googleHelper != null) {
            googleHelper.onResume();
        }
    }

    /**
     * Nothing is released here; the helper keeps its proxy reference for the handler's lifetime.
     */
    @Override
    public void onDestroy() {

    }
}
