package org.ellalor.account.core.contract.impl;

import android.content.Intent;

import org.ellalor.account.core.AccountSDK;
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
    private GoogleAuthHelper googleHelper;

    public GoogleLoginHandler(ContextProxy contextProxy, int type) {
        super(contextProxy, type);
        googleHelper = new GoogleAuthHelper(contextProxy);
    }

    @Override
    public void login(ILoginCallback callback) {
        c = callback;
        AccountSDK.getLogWatcher().log(12);
        if (AccountSDK.getAlexLogWatcher() != null) {
            d.putString("name_s", "click_login_google");
            d.putString("from_source_s", "page_login");
            AccountSDK.getAlexLogWatcher().log(67262581, d);
        }
        googleHelper.authenticate(new IAuthCallback() {
            @Override
            public void onStart(int source) {
                if (c != null) {
                    c.onPrePrepare(b);
                }
            }

            @Override
            public void onSuccess(int source, String idToken) {
                AccountSDK.getLogWatcher().log(38);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    d.clear();
                    d.putString("name_s", "");
                    d.putString("category_s", "google");
                    d.putString("from_source_s", "page_login");
                    d.putString("result_code_s", "true");
                    AccountSDK.getAlexLogWatcher().log(67244405, d);
                }
                if (c != null) {
                    c.onPrepareFinish();
                }
                loginWithToken(idToken);
            }

            @Override
            public void onError(int source, String errorInfo) {
                AccountSDK.getLogWatcher().log(39);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    d.clear();
                    d.putString("name_s", "");
                    d.putString("category_s", "google");
                    d.putString("from_source_s", "page_login");
                    d.putString("result_code_s", "false");
                    d.putString("action_s", errorInfo);
                    AccountSDK.getAlexLogWatcher().log(67244405, d);
                }
                if (c != null) {
                    c.onPrepareFinish();
                    c.onLoginFailed(source, errorInfo);
                }
            }
        });
    }

    private void loginWithToken(String idToken) {
        if (a != null && !a.isFinishing()) {
            LoginRequester client = new LoginRequester(a.getContext());
            INetCallback callback = new INetCallback() {
                @Override
                public void onStart() {
                    if (c != null) {
                        c.onPreLogin(b);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    Account account = (Account) obj;
                    handleAccount(account);
                }

                public void handleAccount(Account account) {
                    account.persist(a.getContext(), true);
                    if (c != null) {
                        c.onLoginSuccess(account);
                    }
                    AccountSDK.getLogWatcher().log(30);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        d.clear();
                        d.putString("name_s", "");
                        d.putString("category_s", "google");
                        d.putString("result_code_s", "true");
                        if (account != null) {
                            d.putString("type_s", String.valueOf(CerHelper.getInstance().isNewUser()));
                        }
                        AccountSDK.getAlexLogWatcher().log(67244405, d);
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure(int errCode, String errDesc) {
                    if (c != null) {
                        c.onLoginFailed(-101, errDesc);
                    }
                    AccountSDK.getLogWatcher().log(31);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        d.clear();
                        d.putString("name_s", "");
                        d.putString("category_s", "google");
                        d.putString("result_code_s", "false");
                        AccountSDK.getAlexLogWatcher().log(67244405, d);
                    }
                }
            };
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
        if (googleHelper != null) {
            googleHelper.onResume();
        }
    }

    @Override
    public void onDestroy() {

    }
}
