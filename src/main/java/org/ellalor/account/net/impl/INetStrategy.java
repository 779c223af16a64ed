package org.ellalor.account.net.impl;

import org.ellalor.account.core.contract.NotProguard;

/**
 * Sees each request before it goes out and each response when it comes back. A null return
 * keeps what was passed in.
 */
@NotProguard
public interface INetStrategy<Q, R> {
    Q requestStrategy(Q request);

    R responseStrategy(R response) throws Exception;
}
