package proto.update;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/** Update reply: server (4), result (6), message (8), data type (10, 1 = UpdateData), data (12). */
public final class UpdateResponse extends FlatTable {

    public static UpdateResponse getRootAsUpdateResponse(ByteBuffer buffer) {
        return root(new UpdateResponse(), buffer);
    }

    public static int createUpdateResponse(FlatBufferBuilder fbb, int server, int result,
            int message, byte dataType, int data) {
        fbb.startTable(5);
        fbb.addOffset(4, data, 0);
        fbb.addOffset(2, message, 0);
        fbb.addInt(1, result, 0);
        fbb.addOffset(0, server, 0);
        fbb.addByte(3, dataType, 0);
        return fbb.endTable();
    }
}
