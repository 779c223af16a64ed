/*
 * Contract for queuing, tagging and cancelling Volley requests, restarting the queue, and looking
 * up files in its disk cache.
 */
package org.uma.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;

public interface IRequestManager {

    void addRequest(Request<?> request, Object tag);

    void cancelAll(Object tag);

    void drain();

    File getCachedImageFile(String url);

    boolean isCacheExists(Request<?> request);

    RequestQueue obtainRequestQueue();
}
