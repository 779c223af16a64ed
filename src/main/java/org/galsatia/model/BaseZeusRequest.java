/*
 * Holds the state shared by every request: the URL resolved from requestUrl, the network client
 * and the per-call stats object. The request is its own interceptor, so it stamps the wall-clock
 * and elapsed send times into the stats before passing the request down the chain. That means
 * setRequestSession must be called first.
 */
package org.galsatia.model;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.galsatia.NetworkClient;
import org.galsatia.NetworkStats;

public abstract class BaseZeusRequest implements IZeusRequest {
    private String cachedUrl;
    private NetworkClient networkLayer;
    private NetworkStats requestSession;

    public abstract String requestUrl();

    @NonNull
    public final HttpUrl getRequestUrl() {
        // The URL is resolved lazily and cached; an empty result is not kept, so the next call
        // asks requestUrl again.
        if (TextUtils.isEmpty(cachedUrl)) {
            cachedUrl = requestUrl();
        }

        if (TextUtils.isEmpty(cachedUrl)) {
            throw new IllegalStateException("Url is empty");
        }

        // HttpUrl.get throws IllegalArgumentException for a malformed URL.
        return HttpUrl.get(cachedUrl);
    }

    public void configRequest(Request.Builder builder) {

    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        NetworkStats stats = requestSession;
        stats.requestStartMillis = System.currentTimeMillis();
        // Send time is relative to the session's startElapsed on the monotonic clock, e.g. start
        // 1000 ms and now 1250 ms gives 250.
        stats.sentAtMillis = SystemClock.elapsedRealtime() - stats.startElapsed;
        Response response = chain.proceed(chain.request());
        return response;
    }

    public NetworkClient getNetworkLayer() {
        return networkLayer;
    }

    @Override
    public void setNetworkLayer(NetworkClient networkLayer) {
        this.networkLayer = networkLayer;
    }

    @Override
    public void setRequestSession(NetworkStats requestSession) {
        this.requestSession = requestSession;
    }

    protected NetworkStats getRequestSession() {
        return requestSession;
    }
}
