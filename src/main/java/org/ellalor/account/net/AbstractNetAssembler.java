package org.ellalor.account.net;

import java.util.List;

import org.ellalor.account.net.impl.INetAssembler;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.net.impl.INetClient;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.account.net.impl.INetStrategy;

/**
 * The parts of one request, read by the client that created it.
 */
public abstract class AbstractNetAssembler<T> implements INetAssembler<T> {
    protected final INetClient<T> netClient;
    protected String url;
    protected T requestBody;
    protected int method;
    protected INetCallback callback;
    protected List<INetStrategy> netStrategies;
    protected INetParser parser;

    public AbstractNetAssembler(INetClient<T> netClient) {
        this.netClient = netClient;
    }
}
