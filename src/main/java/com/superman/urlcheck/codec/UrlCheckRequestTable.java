package com.superman.urlcheck.codec;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers root table of a URL check request: the base info and the URL.
 */
public final class UrlCheckRequestTable extends Table {

    public static UrlCheckRequestTable getRootAsUrlCheckRequest(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        UrlCheckRequestTable t = new UrlCheckRequestTable();
        t.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return t;
    }

    public String url() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public static int createUrlCheckRequest(FlatBufferBuilder builder, int baseInfo, int url) {
        builder.startTable(2);
        builder.addOffset(1, url, 0);
        builder.addOffset(0, baseInfo, 0);
        return builder.endTable();
    }
}
