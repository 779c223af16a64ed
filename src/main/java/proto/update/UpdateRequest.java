package proto.update;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/**
 * Update request: token (4), base info (6), device info (8), packages (10), files (12) and whether
 * the backup server is in use (14).
 */
public final class UpdateRequest extends FlatTable {

    public static UpdateRequest getRootAsUpdateRequest(ByteBuffer buffer) {
        return root(new UpdateRequest(), buffer);
    }

    public static int createFilesVector(FlatBufferBuilder fbb, int[] data) {
        return createVector(fbb, data);
    }

    public static int createPackagesVector(FlatBufferBuilder fbb, int[] data) {
        return createVector(fbb, data);
    }

    private static int createVector(FlatBufferBuilder fbb, int[] data) {
        fbb.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            fbb.addOffset(data[i]);
        }
        return fbb.endVector();
    }

    public static int createUpdateRequest(FlatBufferBuilder fbb, int token, int baseInfo,
            int deviceInfo, int packages, int files, boolean backup) {
        fbb.startTable(6);
        fbb.addOffset(4, files, 0);
        fbb.addOffset(3, packages, 0);
        fbb.addOffset(2, deviceInfo, 0);
        fbb.addOffset(1, baseInfo, 0);
        fbb.addOffset(0, token, 0);
        fbb.addBoolean(5, backup, false);
        return fbb.endTable();
    }
}
