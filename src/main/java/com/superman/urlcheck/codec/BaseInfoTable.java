package com.superman.urlcheck.codec;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * FlatBuffers table of the base info a URL check request carries.
 */
public final class BaseInfoTable {
    private static final int FIELDS = 13;

    public static int createTagsVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }

    public static int createBaseInfo(FlatBufferBuilder builder, byte protocolVersion, int requestName,
                                     int tags, int token, int oldClientId, int clientId, int channelId,
                                     boolean isPad, int fakeIp, int signatureHash, int debugFlag,
                                     int locale, int sdkInt) {
        builder.startTable(FIELDS);
        builder.addInt(12, sdkInt, 0);
        builder.addOffset(11, locale, 0);
        builder.addInt(10, debugFlag, 0);
        builder.addOffset(9, signatureHash, 0);
        builder.addOffset(8, fakeIp, 0);
        builder.addOffset(6, channelId, 0);
        builder.addOffset(5, clientId, 0);
        builder.addOffset(4, oldClientId, 0);
        builder.addOffset(3, token, 0);
        builder.addOffset(2, tags, 0);
        builder.addOffset(1, requestName, 0);
        builder.addBoolean(7, isPad, false);
        builder.addByte(0, protocolVersion, 0);
        return builder.endTable();
    }
}
