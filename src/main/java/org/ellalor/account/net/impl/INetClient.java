package org.ellalor.account.net.impl;

import org.ellalor.account.core.contract.NotProguard;

@NotProguard
public interface INetClient<T> {
    INetAssembler<T> newAssembler();

    void execute();
}
