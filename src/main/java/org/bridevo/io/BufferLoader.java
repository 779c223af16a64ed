package org.bridevo.io;

import android.content.Context;

import java.nio.ByteBuffer;

import org.bridevo.asset.P2Reader;

public final class BufferLoader {

    /** The flat buffer of a .p2 file, as P2Reader reads it. */
    public static ByteBuffer load(Context context, String name) {
        return P2Reader.loadBuffer(context, name);
    }
}
