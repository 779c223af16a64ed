package org.galvalor.splash.sdk.c;

import java.nio.ByteBuffer;

import org.galsatia.protocol.FlatTable;

/** One splash-window entry: its image URL (4) and priority (16, 0 = fetched last). */
public final class SplashEntryTable extends FlatTable {
    public ByteBuffer buffer;
    public int pos;

    public int offset(int vtableOffset) {
        return __offset(vtableOffset);
    }

    public SplashResource toResource() {
        return new SplashResource(string(4));
    }
}
