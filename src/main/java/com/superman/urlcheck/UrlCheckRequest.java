package com.superman.urlcheck;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

/**
 * What a URL check sends: the caller's identity, the server and the XOR key of the body.
 */
public abstract class UrlCheckRequest {

    public abstract boolean buildRequest(FlatBufferBuilder request);

    public abstract List<String> getTags(Context context);

    public abstract String getToken(Context context);

    public abstract String getOldClientId();

    public abstract String getClientId(Context context);

    public abstract String getChannelId(Context context);

    protected abstract boolean isPad();

    public abstract String getFakeIp();

    public abstract byte[] getSignatureHash();

    public abstract byte getXORKey();

    public abstract String getServerUrl();

    public abstract int getDebugUrlCheckFlag();

    public abstract byte getProtocolVersion();

    abstract void setCheckUrl(String url);

    abstract Context getContext();
}
