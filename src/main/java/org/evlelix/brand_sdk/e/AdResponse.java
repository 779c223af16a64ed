package org.evlelix.brand_sdk.e;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/** Brand reply: ads (4, TableReader tables) and a status (6), 0 when the ads are good. */
public final class AdResponse extends FlatTable {

    public static AdResponse getRootAsAdResponse(ByteBuffer buffer) {
        return root(new AdResponse(), buffer);
    }

    public int adsLength() {
        return length(4);
    }

    public TableReader ads(int i) {
        return table(new TableReader(), 4, i);
    }

    public static int createAdResponse(FlatBufferBuilder fbb, int ads, int status) {
        fbb.startTable(2);
        fbb.addInt(1, status, 0);
        fbb.addOffset(0, ads, 0);
        return fbb.endTable();
    }
}
