package org.ellalor.account.net.impl;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.NetException;

@NotProguard
public interface INetParser<T> {
    T parse(boolean isCache, String result) throws NetException;
}
