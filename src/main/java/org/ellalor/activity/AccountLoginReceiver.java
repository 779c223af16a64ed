/*
 * Reacts to the account SDK's login and register events on behalf of an ActivityWebView. Both
 * events take the same path: the app context is initialised, the web view then either reloads the
 * page or runs pending JS, and a success event is logged if a log watcher is set.
 */
package org.ellalor.activity;

import android.os.Bundle;
import android.text.TextUtils;

import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.core.data.EllalorAccountReceiver;
import org.ellalor.activity.helper.AppContextInitializer;

class AccountLoginReceiver extends EllalorAccountReceiver {

    final ActivityWebView webView;

    AccountLoginReceiver(ActivityWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onLogin() {
        handleLogin();
    }

    private void handleLogin() {
        AppContextInitializer.init(webView.context);
        // With no loginCallUrl stored, the controller singleton evaluates its JS methods instead
        // of navigating, so the current page stays loaded.
        if (TextUtils.isEmpty(webView.loginCallUrl)) {
            ActivityController.get().evaluateJSMethods();
        } else{
            webView.loadUrl(webView.loginCallUrl);
        }
        // The log step is skipped when no watcher is registered, so login still completes without
        // one.
        if (AccountSDK.getAlexLogWatcher() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "AT_login_success");
            AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_OPERATION, bundle);
        }
    }

    /**
     * Registration is treated exactly like a login.
     */
    @Override
    public void onRegister() {
        handleLogin();
    }
}
