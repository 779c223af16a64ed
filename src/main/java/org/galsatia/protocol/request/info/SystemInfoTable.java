package org.galsatia.protocol.request.info;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** System state, fields in the order of createSystemInfo's parameters. */
public final class SystemInfoTable extends FlatTable {

    public static int createSystemInfo(FlatBufferBuilder fbb, int androidId, int advertisingId,
            boolean limitAdTracking, byte charging, byte batteryLevel, int locale, int ip,
            long clientTime, short localZone, int memoryFree, int storageFree, int sdkLevel,
            int osVersion, boolean nonMarketApps, boolean roaming, long lastConnectTime,
            long lastResponseTime, int lastTransferRate, long elapsedTime, int gpVersion,
            int gmsVersion) {
        fbb.startTable(21);
        fbb.addLong(18, elapsedTime, 0L);
        fbb.addLong(16, lastResponseTime, 0L);
        fbb.addLong(15, lastConnectTime, 0L);
        fbb.addLong(7, clientTime, 0L);
        fbb.addOffset(20, gmsVersion, 0);
        fbb.addOffset(19, gpVersion, 0);
        fbb.addInt(17, lastTransferRate, 0);
        fbb.addOffset(12, osVersion, 0);
        fbb.addInt(11, sdkLevel, 0);
        fbb.addInt(10, storageFree, 0);
        fbb.addInt(9, memoryFree, 0);
        fbb.addOffset(6, ip, 0);
        fbb.addOffset(5, locale, 0);
        fbb.addOffset(1, advertisingId, 0);
        fbb.addOffset(0, androidId, 0);
        fbb.addShort(8, localZone, 0);
        fbb.addBoolean(14, roaming, false);
        fbb.addBoolean(13, nonMarketApps, false);
        fbb.addByte(4, batteryLevel, 0);
        fbb.addByte(3, charging, 0);
        fbb.addBoolean(2, limitAdTracking, false);
        return fbb.endTable();
    }
}
