package org.galsatia.parser;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.galsatia.ZeusResponse;
import org.galsatia.exception.ZeusException;
import org.galsatia.model.IZeusRequest;
import org.galsatia.model.XalRequest;

/**
 * Reads a Zeus reply, framed as the request is: version byte, body length, CRC32 of the body,
 * then the body, raw deflate XORed with the request's key. The inflated flat buffer goes to
 * onParse. An http error gives errorCode -2, a broken frame -1 with a ZeusException.
 */
public abstract class FlatBufferParser<T> implements IZeusResponseParser<T> {

    private final Context context;
    private IZeusRequest request;

    public FlatBufferParser(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    @Override
    public final void setRequest(IZeusRequest request) {
        this.request = request;
    }

    @Override
    public final ZeusResponse<T> parser(Response response) throws IOException {
        if (!response.isSuccessful()) {
            return new ZeusResponse<T>(-2, response.code());
        }
        try {
            return new ZeusResponse<T>(onParse(ByteBuffer.wrap(readBody(response.body().bytes()))));
        } catch (ZeusException e) {
            return new ZeusResponse<T>(-1, response.code(), e);
        }
    }

    private byte[] readBody(byte[] frame) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        byte[] body;
        int crc;
        try {
            in.readByte();
            int length = in.readInt();
            crc = in.readInt();
            if (length < 0 || length > in.available()) {
                throw new ZeusException("bad length " + length);
            }
            body = new byte[length];
            in.readFully(body);
        } catch (ZeusException e) {
            throw e;
        } catch (IOException e) {
            throw new ZeusException("short frame");
        }
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        if ((int) crc32.getValue() != crc) {
            throw new ZeusException("crc mismatch");
        }
        byte key = ((XalRequest) request).getXORKey();
        for (int i = 0; i < body.length; i++) {
            body[i] ^= key;
        }
        Inflater inflater = new Inflater(true);
        try {
            return IOUtils.toByteArray(new InflaterInputStream(new ByteArrayInputStream(body), inflater));
        } catch (IOException e) {
            throw new ZeusException("bad deflate data");
        } finally {
            inflater.end();
        }
    }

    protected abstract T onParse(ByteBuffer buffer);
}
