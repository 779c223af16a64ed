package org.welmero.proto.activation.model;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** A network interface: name (4), hex MAC (6), up (8). */
public final class NetInterface extends FlatTable {

    public static int createNetInterface(FlatBufferBuilder fbb, int name, int mac, boolean up) {
        fbb.startTable(3);
        fbb.addOffset(1, mac, 0);
        fbb.addOffset(0, name, 0);
        fbb.addBoolean(2, up, false);
        return fbb.endTable();
    }
}
