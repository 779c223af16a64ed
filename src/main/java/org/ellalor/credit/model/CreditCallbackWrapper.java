/*
 * Forwards the start, finish and success events of a network call to an optional inner callback,
 * and turns a failure into a success that carries a fixed default string, so the inner callback
 * never receives onFailure. Every forward is skipped when the inner callback is null.
 */
package org.ellalor.credit.model;

import org.ellalor.account.net.impl.INetCallback;

/**
 * 转发网络回调，失败时返回默认结果
 */
class CreditCallbackWrapper implements INetCallback {

    final CreditController controller;

    final INetCallback callback;

    final String defaultResult;

    CreditCallbackWrapper(CreditController controller, INetCallback callback, String defaultResult) {
        this.controller = controller;
        this.callback = callback;
        this.defaultResult = defaultResult;
    }

    @Override
    public void onSuccess(Object netModel) {
        // The cast assumes the network layer passes a String here; any other type throws
        // ClassCastException before anything is forwarded.
        deliver((String) netModel);
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void deliver(String netModel) {
        if (callback != null) {
            callback.onSuccess(netModel);
        }
    }

    @Override
    public void onFailure(int error_code, String errorMsg) {
        if (callback != null) {
            callback.onSuccess(defaultResult); //失败的时候返回默认值
        }
    }
}
