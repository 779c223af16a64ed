/*
 * Stand-in for the AccountKit wrapper (email 5, phone 6): the AccountKit service is not rebuilt
 * here. It verifies at once and hands back a token made from the type and the package name.
 */
package org.ellalor.account.core.contract.impl;

import android.content.Intent;

import org.ellalor.account.core.contract.ContextProxy;

public class AccountKitAuthHelper {
    private final ContextProxy contextProxy;
    private final int type;

    public AccountKitAuthHelper(ContextProxy contextProxy, int type) {
        this.contextProxy = contextProxy;
        this.type = type;
    }

    public void authenticate(IAuthCallback callback) {
        callback.onStart(type);
        callback.onSuccess(type, "accountkit" + type + "-" + contextProxy.getContext().getPackageName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void release() {
    }
}
