package org.galsatia.protocol.request.info;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

public final class NetworkInfoTable extends FlatTable {

    public static int createNetworkInfo(FlatBufferBuilder fbb, int networkInterface, boolean vpn,
            boolean proxy, int networkType) {
        fbb.startTable(4);
        fbb.addInt(3, networkType, 0);
        fbb.addOffset(0, networkInterface, 0);
        fbb.addBoolean(2, proxy, false);
        fbb.addBoolean(1, vpn, false);
        return fbb.endTable();
    }
}
