package org.evlelix.brand_sdk.e;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** Brand request: base info (4) and device info (6). */
public final class RequestEncoder extends FlatTable {

    public static int createRequest(FlatBufferBuilder fbb, int baseInfo, int deviceInfo) {
        fbb.startTable(2);
        fbb.addOffset(1, deviceInfo, 0);
        fbb.addOffset(0, baseInfo, 0);
        return fbb.endTable();
    }
}
