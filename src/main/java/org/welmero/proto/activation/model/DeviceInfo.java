package org.welmero.proto.activation.model;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/**
 * Hardware ids, sent only AES-encrypted: imei (4), cpu serial (6), net interfaces (8), serial
 * (10), cpu frequency (12), cores (14), cpu name (16), nfc (18), camera (20), platform (22),
 * pseudo imei (24), emulator (26).
 */
public final class DeviceInfo extends FlatTable {

    public static int createNetInterfacesVector(FlatBufferBuilder fbb, int[] data) {
        return createImeiVector(fbb, data);
    }

    public static int createImeiVector(FlatBufferBuilder fbb, int[] data) {
        fbb.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            fbb.addOffset(data[i]);
        }
        return fbb.endVector();
    }

    public static int createDeviceInfo(FlatBufferBuilder fbb, int imei, int cpuSerial,
            int netInterfaces, int serial, int cpuFreq, short cores, int cpuName, boolean nfc,
            boolean camera, int platform, int pseudoImei, boolean emulator) {
        fbb.startTable(12);
        fbb.addOffset(10, pseudoImei, 0);
        fbb.addOffset(9, platform, 0);
        fbb.addOffset(6, cpuName, 0);
        fbb.addOffset(4, cpuFreq, 0);
        fbb.addOffset(3, serial, 0);
        fbb.addOffset(2, netInterfaces, 0);
        fbb.addOffset(1, cpuSerial, 0);
        fbb.addOffset(0, imei, 0);
        fbb.addShort(5, cores, 0);
        fbb.addBoolean(11, emulator, false);
        fbb.addBoolean(8, camera, false);
        fbb.addBoolean(7, nfc, false);
        return fbb.endTable();
    }
}
