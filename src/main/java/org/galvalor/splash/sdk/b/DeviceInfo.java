package org.galvalor.splash.sdk.b;

import android.content.Context;

import java.nio.ByteBuffer;

import org.galsatia.parser.FlatBufferParser;
import org.galvalor.splash.sdk.c.SplashDataRoot;

/** Reads the splash-window reply into its root table. */
public final class DeviceInfo extends FlatBufferParser<SplashDataRoot> {

    public DeviceInfo(Context context) {
        super(context);
    }

    @Override
    protected SplashDataRoot onParse(ByteBuffer buffer) {
        return SplashDataRoot.parse(buffer);
    }
}
