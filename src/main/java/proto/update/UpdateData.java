package proto.update;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.protocol.FlatTable;

/**
 * Update data: token (4), interval in seconds (6), packages (8), removals (10), files (12).
 * A package is a table of strings (name 4, version name 6, action 8, button 10, md5 12, url 14,
 * market 16, image 18, notification 20, style 22, text 24, title 26, notification title 28,
 * notification text 30, label 32, icon 34) and ints (version code 36, size 38, flags 40); a
 * removal is name (4) and store (6).
 */
public final class UpdateData extends FlatTable {

    public static int createUpdateData(FlatBufferBuilder fbb, int token, int interval,
            int packages, int removals, int files) {
        fbb.startTable(5);
        fbb.addOffset(4, files, 0);
        fbb.addOffset(3, removals, 0);
        fbb.addOffset(2, packages, 0);
        fbb.addInt(1, interval, 0);
        fbb.addOffset(0, token, 0);
        return fbb.endTable();
    }
}
