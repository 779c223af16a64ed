package org.ellalor.account.net;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.impl.INetCallback;

/**
 * A callback that ignores every event; subclasses override the ones they need.
 */
@NotProguard
public class DefaultNetCallback<T> implements INetCallback<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
    }

    @Override
    public void onFinish() {
    }
}
