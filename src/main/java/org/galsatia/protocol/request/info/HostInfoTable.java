package org.galsatia.protocol.request.info;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/**
 * Host app: client id (4), channel (6), module (8), package (10), version code (12), version name
 * (14), signature hash (16), installer (18), install (20) and update (22) time, flags (24), tags
 * (26), token (28), app id (30), old client id (32).
 */
public final class HostInfoTable extends FlatTable {

    public static int createTagsVector(FlatBufferBuilder fbb, int[] data) {
        fbb.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            fbb.addOffset(data[i]);
        }
        return fbb.endVector();
    }

    public static int createHostInfo(FlatBufferBuilder fbb, int clientId, int channelId,
            int module, int packageName, int versionCode, int versionName, int signHash,
            int installer, long installTime, long updateTime, short flags, int tags, int token,
            int appId, int oldClientId) {
        fbb.startTable(15);
        fbb.addLong(9, updateTime, 0L);
        fbb.addLong(8, installTime, 0L);
        fbb.addOffset(14, oldClientId, 0);
        fbb.addOffset(13, appId, 0);
        fbb.addOffset(12, token, 0);
        fbb.addOffset(11, tags, 0);
        fbb.addOffset(7, installer, 0);
        fbb.addOffset(6, signHash, 0);
        fbb.addOffset(5, versionName, 0);
        fbb.addInt(4, versionCode, 0);
        fbb.addOffset(3, packageName, 0);
        fbb.addOffset(2, module, 0);
        fbb.addOffset(1, channelId, 0);
        fbb.addOffset(0, clientId, 0);
        fbb.addShort(10, flags, 0);
        return fbb.endTable();
    }
}
