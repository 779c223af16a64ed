package org.ellalor.account.net;

import android.content.Context;

import okhttp3.RequestBody;

import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.net.impl.INetClient;

@NotProguard
public class NetClientFactory {
    /**
     * A client keeps only its latest assembler, so each request gets a client of its own.
     */
    public static INetClient<RequestBody> provideClient(Context context) {
        return new OkNetClient(context);
    }
}
