package org.ellalor.account.net;

import org.ellalor.account.net.impl.INetClient;

public abstract class AbstractNetClient<T> implements INetClient<T> {
}
