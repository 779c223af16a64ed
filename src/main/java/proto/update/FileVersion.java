package proto.update;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** A data file the client holds: name (4), version (6) and store (8). */
public final class FileVersion extends FlatTable {

    public static int createFileVersion(FlatBufferBuilder fbb, int name, int version, int store) {
        fbb.startTable(3);
        fbb.addOffset(2, store, 0);
        fbb.addInt(1, version, 0);
        fbb.addOffset(0, name, 0);
        return fbb.endTable();
    }
}
