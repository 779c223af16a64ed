package proto.update;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** A file the client is to fetch: name (4), version (6), store (8), url (10), md5 (12). */
public final class RemoteFile extends FlatTable {

    public static int createRemoteFile(FlatBufferBuilder fbb, int name, int version, int store,
            int url, int md5) {
        fbb.startTable(5);
        fbb.addOffset(4, md5, 0);
        fbb.addOffset(3, url, 0);
        fbb.addOffset(2, store, 0);
        fbb.addInt(1, version, 0);
        fbb.addOffset(0, name, 0);
        return fbb.endTable();
    }
}
