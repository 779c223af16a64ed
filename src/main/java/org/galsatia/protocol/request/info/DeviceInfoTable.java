package org.galsatia.protocol.request.info;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** Screen (height, width, dpi), maker, model, heap and ROM in MiB, pad flag, GL ES and ROM info. */
public final class DeviceInfoTable extends FlatTable {

    public static int createScreenVector(FlatBufferBuilder fbb, short[] data) {
        fbb.startVector(2, data.length, 2);
        for (int i = data.length - 1; i >= 0; i--) {
            fbb.addShort(data[i]);
        }
        return fbb.endVector();
    }

    public static int createDeviceInfo(FlatBufferBuilder fbb, int screen, int manufacturer,
            int model, int heapSize, int totalRom, boolean pad, int glEs, int romInfo) {
        fbb.startTable(8);
        fbb.addOffset(7, romInfo, 0);
        fbb.addOffset(6, glEs, 0);
        fbb.addInt(4, totalRom, 0);
        fbb.addInt(3, heapSize, 0);
        fbb.addOffset(2, model, 0);
        fbb.addOffset(1, manufacturer, 0);
        fbb.addOffset(0, screen, 0);
        fbb.addBoolean(5, pad, false);
        return fbb.endTable();
    }
}
