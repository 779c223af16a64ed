/*
 * Callbacks for a data load; onStart and onResponse are marked for the main thread, and
 * onPostResponse carries no thread annotation.
 */
package org.uma.network;

import android.support.annotation.MainThread;

public interface ILoadDataListener<T> {

    @MainThread
    void onStart();

    @MainThread
    void onResponse(int action, String url, T data);

    void onPostResponse(int action, Object data);

}
