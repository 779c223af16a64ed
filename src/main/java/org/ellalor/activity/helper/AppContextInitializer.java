package org.ellalor.activity.helper;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import org.ellalor.account.core.api.EllalorAccountManager;
import org.ellalor.account.core.model.Account;
import org.ellalor.account.core.utils.EllalorIdHelper;
import org.ellalor.account.net.DefaultNetCallback;
import org.ellalor.activity.AccountWebSdkProp;

/**
 * Hands the signed-in account's web token to the activity pages: the token (the account server's
 * "psf" cookie) is set as a cookie on each host of the "c.hosts" setting, so a page opened or
 * reloaded after a login sees the account. An account without a token fetches one first.
 */
public class AppContextInitializer {

    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        Account account = EllalorAccountManager.getCurrentAccount(appContext);
        if (account == null) {
            return;
        }
        String webToken = EllalorIdHelper.getWebToken(account);
        if (webToken == null) {
            EllalorAccountManager.checkOrLoadWebToken(appContext, new DefaultNetCallback<Account>() {
                @Override
                public void onSuccess(Account data) {
                    setWebToken(appContext, data.mWebToken);
                }
            });
        } else {
            setWebToken(appContext, webToken);
        }
    }

    private static void setWebToken(Context context, String webToken) {
        String[] hosts = AccountWebSdkProp.getInstance(context).getWebTokenHostServer();
        if (hosts == null || TextUtils.isEmpty(webToken)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (String host : hosts) {
            cookieManager.setCookie(host.trim(), "psf=" + webToken);
        }
        cookieManager.flush();
    }
}
