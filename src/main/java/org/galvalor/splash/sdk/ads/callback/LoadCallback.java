/*
 * Generic result callback that the ad managers use to report a loaded ad, or a failure without
 * details.
 */
package org.galvalor.splash.sdk.ads.callback;

public interface LoadCallback<T> {
    
    void onLoaded(T t);

    void onFailed();
    
}
