package org.ellalor.account.net.impl;

import org.ellalor.account.core.contract.NotProguard;

/**
 * Receives a request's outcome on the main thread: onStart, then onSuccess or onFailure, then
 * onFinish.
 */
@NotProguard
public interface INetCallback<T> {
    void onStart();

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMessage);

    void onFinish();
}
