package org.ellalor.account.core.contract;

import android.content.Intent;
import android.os.Bundle;

/**
 * One way of logging in: a is the screen, b the login type, c the caller's callback and d the
 * statistics parameters.
 */
public abstract class LoginHandler {
    protected ContextProxy a;
    protected int b;
    protected ILoginCallback c;
    protected Bundle d = new Bundle();

    public LoginHandler(ContextProxy contextProxy, int type) {
        a = contextProxy;
        b = type;
    }

    public abstract void login(ILoginCallback callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onResume();

    public abstract void onDestroy();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
