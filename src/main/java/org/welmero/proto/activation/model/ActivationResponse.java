package org.welmero.proto.activation.model;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/** Activation reply: server (4), result (6), message (8), data type (10, 1 = ActivationData), data (12). */
public final class ActivationResponse extends FlatTable {

    public static ActivationResponse getRootAsActivationResponse(ByteBuffer buffer) {
        return root(new ActivationResponse(), buffer);
    }

    public static int createActivationResponse(FlatBufferBuilder fbb, int server, int result,
            int message, byte dataType, int data) {
        fbb.startTable(5);
        fbb.addOffset(4, data, 0);
        fbb.addOffset(2, message, 0);
        fbb.addInt(1, result, 0);
        fbb.addOffset(0, server, 0);
        fbb.addByte(3, dataType, 0);
        return fbb.endTable();
    }
}
