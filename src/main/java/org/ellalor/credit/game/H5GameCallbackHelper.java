/*
 * Process-wide holder of two callbacks. One is a JsCallClientCallback, exposed through a getter.
 * The other is a ClientCallJsCallback, which receives the results passed to sendBuyResult and
 * sendRewardResult; those results are dropped while none is registered, and unRegisterCallback
 * clears both callbacks.
 */
package org.ellalor.credit.game;

import android.support.annotation.Nullable;

import org.ellalor.account.core.contract.NotProguard;

public class H5GameCallbackHelper implements ClientCallJsCallback {

    private JsCallClientCallback jsCallClientCallback;
    private ClientCallJsCallback clientCallJsCallback;

    @NotProguard
    public static H5GameCallbackHelper get() {
        // Holder idiom: the class loader creates the instance once, on first access to Instance,
        // with no explicit locking.
        return H5GameCallbackHelper.Instance.callbackHelper;
    }

    @NotProguard
    public void registerJsCallClientCallback(JsCallClientCallback callback) {
        // Each registration replaces the previous callback, so only one callback of each kind is
        // held.
        this.jsCallClientCallback = callback;
    }

    public void registerClientCallJsCallback(ClientCallJsCallback callback) {
        this.clientCallJsCallback = callback;
    }

    public JsCallClientCallback getJsCallClientCallback() {
        return this.jsCallClientCallback;
    }

    @Override
    @NotProguard
    public void sendRewardResult(@Nullable String json) {
        if (this.clientCallJsCallback != null) {
            this.clientCallJsCallback.sendRewardResult(json);
        }
    }

    @Override
    @NotProguard
    public void sendBuyResult(@Nullable String json) {
        if (this.clientCallJsCallback != null) {
            this.clientCallJsCallback.sendBuyResult(json);
        }
    }


    /**
     * Clears both references so the singleton no longer keeps the callbacks reachable.
     */
    public void unRegisterCallback() {
        this.jsCallClientCallback = null;
        this.clientCallJsCallback = null;
    }

    private H5GameCallbackHelper() {
    }

    static class Instance {
        public static final H5GameCallbackHelper callbackHelper = new H5GameCallbackHelper();

        Instance() {
        }
    }
}
