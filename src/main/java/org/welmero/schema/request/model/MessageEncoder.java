package org.welmero.schema.request.model;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/**
 * Register message: base info (4), client time (6), RSA-encrypted imei (8), custom params (10),
 * device id (12).
 */
public final class MessageEncoder extends FlatTable {

    public static int encodeBody(FlatBufferBuilder fbb, int baseInfo, long time, int imei,
            int params, int deviceId) {
        fbb.startTable(5);
        fbb.addLong(1, time, 0L);
        fbb.addOffset(4, deviceId, 0);
        fbb.addOffset(3, params, 0);
        fbb.addOffset(2, imei, 0);
        fbb.addOffset(0, baseInfo, 0);
        return fbb.endTable();
    }

    public static int encodeArray(FlatBufferBuilder fbb, int[] data) {
        fbb.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            fbb.addOffset(data[i]);
        }
        return fbb.endVector();
    }

    public static void encodeMessage(FlatBufferBuilder fbb, int body) {
        fbb.finish(body);
    }
}
