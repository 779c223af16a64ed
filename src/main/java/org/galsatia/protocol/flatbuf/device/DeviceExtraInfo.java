package org.galsatia.protocol.flatbuf.device;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/** Device model, wifi name, network operator and SIM operator; sent only inside a cipher block. */
public final class DeviceExtraInfo extends FlatTable {

    public static int createDeviceExtraInfo(FlatBufferBuilder fbb, int model, int wifi,
            int networkOperator, int simOperator) {
        fbb.startTable(4);
        fbb.addOffset(3, simOperator, 0);
        fbb.addOffset(2, networkOperator, 0);
        fbb.addOffset(1, wifi, 0);
        fbb.addOffset(0, model, 0);
        return fbb.endTable();
    }
}
