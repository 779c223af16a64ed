/*
 * Stand-in for the Google sign-in wrapper: Google's sign-in service is not rebuilt here. It
 * signs in at once and hands back a token made from the app's package name.
 */
package org.ellalor.account.core.contract.impl;

import android.content.Intent;

import org.ellalor.account.core.contract.ContextProxy;

public class GoogleAuthHelper {
    private final ContextProxy contextProxy;

    public GoogleAuthHelper(ContextProxy contextProxy) {
        this.contextProxy = contextProxy;
    }

    public void authenticate(IAuthCallback callback) {
        callback.onStart(2);
        callback.onSuccess(2, "google-" + contextProxy.getContext().getPackageName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }
}
