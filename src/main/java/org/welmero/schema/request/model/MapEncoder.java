package org.welmero.schema.request.model;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** A name (4) and value (6) pair. */
public final class MapEncoder extends FlatTable {

    public static int encodeEntry(FlatBufferBuilder fbb, int name, int value) {
        fbb.startTable(2);
        fbb.addOffset(1, value, 0);
        fbb.addOffset(0, name, 0);
        return fbb.endTable();
    }
}
