package org.welmero.net;

import android.content.Context;

import java.nio.ByteBuffer;

import org.galsatia.parser.FlatBufferParser;

public abstract class BaseResponseParser<T> extends FlatBufferParser<T> {

    protected long parseTime;

    public BaseResponseParser(Context context) {
        super(context);
    }

    @Override
    protected final T onParse(ByteBuffer nio) {
        // In seconds; set before parse so subclasses see it during parsing.
        parseTime = System.currentTimeMillis() / 1000;
        return parse(nio);
    }

    protected abstract T parse(ByteBuffer nio);
}
