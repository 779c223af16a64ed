package org.ellalor.account.core.contract.impl;

import android.content.Intent;
import android.support.annotation.NonNull;

import org.ellalor.account.core.AccountSDK;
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
    AccountKitAuthHelper accountKitHelper;

    public AccountKitLoginHandler(ContextProxy contextProxy, int type) {
        super(contextProxy, type);
        accountKitHelper = new AccountKitAuthHelper(contextProxy, type);
    }

    @Override
    public void login(ILoginCallback callback) {
        c = callback;
        final boolean isPhone = (b == 6);
        AccountSDK.getLogWatcher().log(isPhone ? 13 : 14);
        if (AccountSDK.getAlexLogWatcher() != null) {
            d.putString("name_s", isPhone ?
                    "click_login_accountkit_phone" : "click_login_accountkit_email");
            d.putString("from_source_s", "page_login");
            AccountSDK.getAlexLogWatcher().log(67262581, d);
        }
        accountKitHelper.authenticate(new IAuthCallback() {
            @Override
            public void onStart(int source) {
                if (c != null) {
                    c.onPrePrepare(b);
                }
            }

            @Override
            public void onSuccess(int source, String token) {
                AccountSDK.getLogWatcher().log(isPhone ? 40 : 42);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    d.clear();
                    d.putString("name_s", "");
                    d.putString("category_s", isPhone ? "accountkit_phone" : "accountkit_email");
                    d.putString("result_code_s", "true");
                    d.putString("from_source_s", "page_login");
                    AccountSDK.getAlexLogWatcher().log(67244405, d);
                }
                if (c != null) {
                    c.onPrepareFinish();
                }
                loginWithToken(token);
            }

            @Override
            public void onError(int source, String errorInfo) {
                AccountSDK.getLogWatcher().log(isPhone ? 41 : 43);
                if (AccountSDK.getAlexLogWatcher() != null) {
                    d.clear();
                    d.putString("name_s", "");
                    d.putString("category_s", isPhone ? "accountkit_phone" : "accountkit_email");
                    d.putString("result_code_s", "false");
                    d.putString("from_source_s", "page_login");
                    AccountSDK.getAlexLogWatcher().log(67244405, d);
                }
                if (c != null) {
                    c.onPrepareFinish();
                    c.onLoginFailed(-101, errorInfo);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (accountKitHelper != null) {
            accountKitHelper.onActivityResult(requestCode, resultCode, data);
        }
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
                    AccountSDK.getLogWatcher().log(b == 6 ? 32 : 34);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        d.clear();
                        d.putString("name_s", "");
                        d.putString("category_s", b == 6 ? "accountkit_phone" : "accountkit_email");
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
                    AccountSDK.getLogWatcher().log(b == 6 ? 33 : 35);
                    if (AccountSDK.getAlexLogWatcher() != null) {
                        d.clear();
                        d.putString("name_s", "");
                        d.putString("category_s", b == 6 ? "accountkit_phone" : "accountkit_email");
                        d.putString("result_code_s", "false");
                        AccountSDK.getAlexLogWatcher().log(67244405, d);
                    }
                }
            };
            client.loginByType(b, idToken, "1", null, null, null, null, null, null, callback);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (accountKitHelper != null) {
            accountKitHelper.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (accountKitHelper != null) {
            accountKitHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
