package org.galvalor.splash.sdk.c;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/** Splash-window reply: entries (4, SplashEntryTable tables) and a status (6), 0 when good. */
public final class SplashDataRoot extends FlatTable {
    public ByteBuffer buffer;
    public int pos;

    public static SplashDataRoot parse(ByteBuffer buffer) {
        SplashDataRoot root = root(new SplashDataRoot(), buffer);
        root.buffer = root.bb;
        root.pos = root.bb_pos;
        return root;
    }

    public int offset(int vtableOffset) {
        return __offset(vtableOffset);
    }

    public int getEntryCount() {
        return length(4);
    }

    public SplashEntryTable getEntry(int i) {
        SplashEntryTable entry = table(new SplashEntryTable(), 4, i);
        entry.buffer = entry.bb;
        entry.pos = entry.bb_pos;
        return entry;
    }
}
