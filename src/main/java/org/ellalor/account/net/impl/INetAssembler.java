package org.ellalor.account.net.impl;

import org.ellalor.account.core.contract.NotProguard;

/**
 * Describes one request: url, method (17 POST, 34 GET), body, strategies, parser and callback.
 */
@NotProguard
public interface INetAssembler<T> {
    INetAssembler<T> url(String url);

    INetAssembler<T> requestBody(T requestBody);

    INetAssembler<T> method(int method);

    INetAssembler<T> callback(INetCallback callback);

    INetAssembler<T> addNetStrategy(INetStrategy strategy);

    INetAssembler<T> parser(INetParser parser);

    INetClient<T> build();
}
