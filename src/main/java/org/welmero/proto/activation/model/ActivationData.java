package org.welmero.proto.activation.model;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/**
 * What activation hands back: client id (4), token (6), reason (8), secondary activation url (10)
 * and its delay in seconds (12).
 */
public final class ActivationData extends FlatTable {

    public static int createActivationData(FlatBufferBuilder fbb, int clientId, int token,
            int reason, int secondaryUrl, int secondaryDelay) {
        fbb.startTable(5);
        fbb.addInt(4, secondaryDelay, 0);
        fbb.addOffset(3, secondaryUrl, 0);
        fbb.addOffset(2, reason, 0);
        fbb.addOffset(1, token, 0);
        fbb.addOffset(0, clientId, 0);
        return fbb.endTable();
    }
}
