package org.ellalor.account.core.contract;

import android.content.Intent;
import android.os.Bundle;

/**
 * One way of logging in: contextProxy is the screen, loginType the login type, loginCallback the
 * caller's callback and logParams the statistics parameters.
 */
public abstract class LoginHandler {
    protected ContextProxy contextProxy;
    protected int loginType;
    protected ILoginCallback loginCallback;
    protected Bundle logParams = new Bundle();

    public LoginHandler(ContextProxy contextProxy, int type) {
        this.contextProxy = contextProxy;
        loginType = type;
    }

    public abstract void login(ILoginCallback callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onResume();

    public abstract void onDestroy();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
