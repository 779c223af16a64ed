package com.superman.urlcheck;

import android.content.Context;
import android.os.Build;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;
import java.util.Locale;

import com.superman.urlcheck.codec.BaseInfoTable;

/**
 * A URL check request of a named client: the URL to check and the base info every request
 * carries (who asks, from which device and build).
 */
public abstract class BaseUrlCheckRequest extends UrlCheckRequest {
    private static final byte PROTOCOL_VERSION = 1;

    private final Context context;
    private final String requestName;
    protected String mCheckUrl;

    public BaseUrlCheckRequest(Context context, String requestName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.requestName = requestName;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    void setCheckUrl(String url) {
        mCheckUrl = url;
    }

    @Override
    public byte getProtocolVersion() {
        return PROTOCOL_VERSION;
    }

    /**
     * Writes the base info table into the builder and returns its offset.
     */
    protected int createBaseInfo(FlatBufferBuilder builder) {
        List<String> tags = getTags(context);
        int[] tagOffsets = new int[tags == null ? 0 : tags.size()];
        for (int i = 0; i < tagOffsets.length; i++) {
            tagOffsets[i] = builder.createString(tags.get(i));
        }
        byte[] hash = getSignatureHash();
        return BaseInfoTable.createBaseInfo(builder,
                getProtocolVersion(),
                builder.createString(requestName),
                BaseInfoTable.createTagsVector(builder, tagOffsets),
                string(builder, getToken(context)),
                string(builder, getOldClientId()),
                string(builder, getClientId(context)),
                string(builder, getChannelId(context)),
                isPad(),
                string(builder, getFakeIp()),
                hash == null ? 0 : builder.createByteVector(hash),
                getDebugUrlCheckFlag(),
                builder.createString(Locale.getDefault().toString()),
                Build.VERSION.SDK_INT);
    }

    private static int string(FlatBufferBuilder builder, String value) {
        return value == null ? 0 : builder.createString(value);
    }
}
