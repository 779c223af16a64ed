package org.galsatia.model;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.galsatia.NetworkClient;
import org.galsatia.NetworkStats;

/**
 * A request that is an Interceptor itself, so intercept is called with its own chain. BaseZeusRequest
 * needs setRequestSession called before intercept.
 */
public interface IZeusRequest extends Interceptor {
    String getServerUrl();

    String getModuleName();

    HttpUrl getRequestUrl();

    void setNetworkLayer(NetworkClient client);

    void setRequestSession(NetworkStats stats);

    void configRequest(Request.Builder builder);

    void configRequestBuilder(Request.Builder builder);

    @Override
    Response intercept(Interceptor.Chain chain) throws IOException;
}
