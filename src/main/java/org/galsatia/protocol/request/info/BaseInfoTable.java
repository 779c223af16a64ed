package org.galsatia.protocol.request.info;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** Base info of every Zeus request: system, host, network and cipher tables, in that order. */
public final class BaseInfoTable extends FlatTable {

    public static int createBaseInfo(FlatBufferBuilder fbb, int systemInfo, int hostInfo,
            int networkInfo, int cipherInfo) {
        fbb.startTable(4);
        fbb.addOffset(3, cipherInfo, 0);
        fbb.addOffset(2, networkInfo, 0);
        fbb.addOffset(1, hostInfo, 0);
        fbb.addOffset(0, systemInfo, 0);
        return fbb.endTable();
    }
}
