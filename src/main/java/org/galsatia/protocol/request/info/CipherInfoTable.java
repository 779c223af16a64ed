package org.galsatia.protocol.request.info;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** An AES-encrypted block: type, RSA-wrapped key, iv, key version and cipher text. */
public final class CipherInfoTable extends FlatTable {

    public static int createCipherInfo(FlatBufferBuilder fbb, short type, int key, int iv,
            short version, int data) {
        fbb.startTable(5);
        fbb.addOffset(4, data, 0);
        fbb.addOffset(2, iv, 0);
        fbb.addOffset(1, key, 0);
        fbb.addShort(3, version, 0);
        fbb.addShort(0, type, 0);
        return fbb.endTable();
    }
}
