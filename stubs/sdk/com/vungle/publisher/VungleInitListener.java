package com.vungle.publisher;

/**
 * Stand-in for the Vungle 5 SDK: start callbacks.
 */
public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
