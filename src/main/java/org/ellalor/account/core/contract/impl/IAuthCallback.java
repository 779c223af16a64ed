package org.ellalor.account.core.contract.impl;

public interface IAuthCallback {
    void onStart(int source);

    void onSuccess(int source, String token);

    void onError(int source, String errorInfo);
}
