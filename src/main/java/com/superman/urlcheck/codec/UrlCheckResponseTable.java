package com.superman.urlcheck.codec;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * FlatBuffers root table of a URL check answer: the URL and its level (0 unknown, 1 safe,
 * 2 malicious, 3 phishing).
 */
public final class UrlCheckResponseTable extends Table {

    public static UrlCheckResponseTable getRootAsUrlCheckResponse(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        UrlCheckResponseTable t = new UrlCheckResponseTable();
        t.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return t;
    }

    public String url() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public int level() {
        int o = __offset(6);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public static int createUrlCheckResponse(FlatBufferBuilder builder, int url, int level) {
        builder.startTable(2);
        builder.addInt(1, level, 0);
        builder.addOffset(0, url, 0);
        return builder.endTable();
    }
}
