/*
 * Turns a string list into FlatBuffers string offsets in the same order, ready for building a
 * vector. A null list throws on isEmpty.
 */
package org.galsatia.device;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

public final class StringIdMapper {

    /** Returns null for an empty list. */
    public static int[] mapToIds(FlatBufferBuilder encoder, List<String> list) {
        final int[] ints;
        if (list.isEmpty()) {
            ints = null;
        } else {
            int size = list.size();
            ints = new int[size];
            for (int i = 0; i < size; i++) {
                ints[i] = encoder.createString(list.get(i));
            }
        }
        return ints;
    }
}
