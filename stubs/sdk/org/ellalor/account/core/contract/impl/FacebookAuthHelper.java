/*
 * Stand-in for the Facebook login wrapper: Facebook's login service is not rebuilt here. It
 * logs in at once and hands back an access token made from the app's package name.
 */
package org.ellalor.account.core.contract.impl;

import android.content.Context;
import android.content.Intent;

public class FacebookAuthHelper {
    private final Context context;

    public FacebookAuthHelper(Context context) {
        this.context = context;
    }

    public void authenticate(IAuthCallback callback) {
        callback.onStart(3);
        callback.onSuccess(3, "facebook-" + context.getPackageName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
