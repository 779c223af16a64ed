package org.galsatia.model;

import j.ab;
import j.s;
import j.t;
import j.z;

import java.io.IOException;

import org.galsatia.NetworkClient;
import org.galsatia.NetworkStats;

/**
 * A request that extends t itself, so intercept is called with its own chain. BaseZeusRequest
 * needs setRequestSession called before intercept.
 */
public interface IZeusRequest extends t {
    String getServerUrl();

    String getModuleName();

    s getRequestUrl();

    void setNetworkLayer(NetworkClient client);

    void setRequestSession(NetworkStats stats);

    void configRequest(z.a_2 builder);

    void configRequestBuilder(z.a_2 builder);

    @Override
    ab intercept(t.a_2 chain) throws IOException;
}
