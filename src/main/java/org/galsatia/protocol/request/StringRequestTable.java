package org.galsatia.protocol.request;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** A request of base info (4) and one string body (6). */
public final class StringRequestTable extends FlatTable {

    public static int createStringRequest(FlatBufferBuilder fbb, int baseInfo, int body) {
        fbb.startTable(2);
        fbb.addOffset(1, body, 0);
        fbb.addOffset(0, baseInfo, 0);
        return fbb.endTable();
    }
}
