/*
 * Receives the result of the logout request. Every event is ignored, and the success value is only
 * cast and passed to an empty hook.
 */
package org.ellalor.account.ui.view;

import org.ellalor.account.net.impl.INetCallback;

class LogoutCallback implements INetCallback {
    final LogoutClickListener parent;

    LogoutCallback(LogoutClickListener logoutClickListener) {
        this.parent = logoutClickListener;
    }

    @Override
    public void onSuccess(Object obj) {
        // A result that is not a String would throw ClassCastException here.
        onLogoutResult((String) obj);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    public void onLogoutResult(String result) {
    }
}
