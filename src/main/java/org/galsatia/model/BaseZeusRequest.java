package org.galsatia.model;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import j.ab;
import j.s;
import j.t;
import j.z;

import java.io.IOException;

import org.galsatia.NetworkClient;
import org.galsatia.NetworkStats;

public abstract class BaseZeusRequest implements IZeusRequest {
    private String cachedUrl;
    private NetworkClient networkLayer;
    private NetworkStats requestSession;

    public abstract String requestUrl();

    /**
     * Caches the first non-empty URL from requestUrl(). An empty result throws instead of building
     * a request with no URL.
     */
    @NonNull
    public final s getRequestUrl() {
        if (TextUtils.isEmpty(cachedUrl)) {
            cachedUrl = requestUrl();
        }

        if (TextUtils.isEmpty(cachedUrl)) {
            throw new IllegalStateException("Url is empty");
        }

        return s.e(cachedUrl);
    }

    public void configRequest(z.a_2 builder) {

    }

    @Override
    public ab intercept(t.a_2 chain) throws IOException {
        NetworkStats stats = requestSession;
        stats.requestStartMillis = System.currentTimeMillis();
        stats.sentAtMillis = SystemClock.elapsedRealtime() - stats.startElapsed;
        ab response = chain.a(chain.a());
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
