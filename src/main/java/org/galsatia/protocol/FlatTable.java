package org.galsatia.protocol;

import com.google.flatbuffers.Table;
import com.google.flatbuffers.Utf8;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A flat buffers table whose buffer, position and accessors are public: the protocol readers of
 * this app read them from other packages and place a table by setting bb and bb_pos.
 */
public class FlatTable extends Table {
    public ByteBuffer bb;
    public int bb_pos;

    public static <T extends FlatTable> T root(T table, ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return table.__assign(buffer.getInt(buffer.position()) + buffer.position(), buffer);
    }

    @SuppressWarnings("unchecked")
    public <T extends FlatTable> T __assign(int i, ByteBuffer buffer) {
        bb_pos = i;
        bb = buffer;
        return (T) this;
    }

    @Override
    public ByteBuffer getByteBuffer() {
        return bb;
    }

    @Override
    public int __offset(int vtableOffset) {
        int vtable = bb_pos - bb.getInt(bb_pos);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }

    @Override
    public int __indirect(int offset) {
        return offset + bb.getInt(offset);
    }

    @Override
    public String __string(int offset) {
        return __string(offset, bb, Utf8.getDefault());
    }

    @Override
    public int __vector_len(int offset) {
        offset += bb_pos;
        return bb.getInt(offset + bb.getInt(offset));
    }

    @Override
    public int __vector(int offset) {
        offset += bb_pos;
        return offset + bb.getInt(offset) + 4;
    }

    public <T extends FlatTable> T __union(T table, int offset) {
        return table.__assign(__indirect(bb_pos + offset), bb);
    }

    /** The string of field vtableOffset, null when absent. */
    public String string(int vtableOffset) {
        int o = __offset(vtableOffset);
        return o != 0 ? __string(bb_pos + o) : null;
    }

    /** The int of field vtableOffset, 0 when absent. */
    public int integer(int vtableOffset) {
        int o = __offset(vtableOffset);
        return o != 0 ? bb.getInt(bb_pos + o) : 0;
    }

    /** Element i of the table vector at field vtableOffset. */
    public <T extends FlatTable> T table(T table, int vtableOffset, int i) {
        return table.__assign(__indirect(__vector(__offset(vtableOffset)) + i * 4), bb);
    }

    /** Length of the vector at field vtableOffset, 0 when absent. */
    public int length(int vtableOffset) {
        int o = __offset(vtableOffset);
        return o != 0 ? __vector_len(o) : 0;
    }
}
