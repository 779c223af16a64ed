package org.welmero.proto.activation.model;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/**
 * Activation request: base info (4), device info (6), RSA-wrapped AES key (8), iv (10), encrypted
 * DeviceInfo (12), client time (14), referrer (16), app id (18), config version (20).
 */
public final class ActivationRequest extends FlatTable {

    public static ActivationRequest getRootAsActivationRequest(ByteBuffer buffer) {
        return root(new ActivationRequest(), buffer);
    }

    public static int createActivationRequest(FlatBufferBuilder fbb, int baseInfo, int deviceInfo,
            int key, int iv, int body, long time, int referrer, int appId, int version) {
        fbb.startTable(9);
        fbb.addLong(5, time, 0L);
        fbb.addInt(8, version, 0);
        fbb.addOffset(7, appId, 0);
        fbb.addOffset(6, referrer, 0);
        fbb.addOffset(4, body, 0);
        fbb.addOffset(3, iv, 0);
        fbb.addOffset(2, key, 0);
        fbb.addOffset(1, deviceInfo, 0);
        fbb.addOffset(0, baseInfo, 0);
        return fbb.endTable();
    }

    public static void finishActivationRequestBuffer(FlatBufferBuilder fbb, int offset) {
        fbb.finish(offset);
    }
}
