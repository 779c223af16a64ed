package proto.update;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** A package the client reports: name (4), version code (6), signature (8), plug-in flag (10). */
public final class PackageVersion extends FlatTable {

    public static int createPackageVersion(FlatBufferBuilder fbb, int name, int versionCode,
            int signature, boolean plugin) {
        fbb.startTable(4);
        fbb.addOffset(2, signature, 0);
        fbb.addInt(1, versionCode, 0);
        fbb.addOffset(0, name, 0);
        fbb.addBoolean(3, plugin, false);
        return fbb.endTable();
    }
}
