/*
 * Turns a payload item into bytes: the subclass fills a fresh builder, then the builder's data is
 * copied through either a plain FilterOutputStream or an XorOutputStream keyed with 127, chosen by
 * whether EncryptionPolicy marks the item's tag as encrypted. Items written unmasked are the ones
 * UploadRequest later encrypts with AES.
 */
package app.upload;

import app.util.EncryptionPolicy;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.galsatia.stream.XorOutputStream;

public abstract class FlatBufferPayload extends PayloadItem {
    @Override
    public final byte[] toBytes() {
        com.google.a.a_2 builder = new com.google.a.a_2();
        fillBuilder(builder);

        ByteBuffer buffer = builder.e();
        int start = buffer.position();
        byte[] sourceByteArray = buffer.array();
        int dataLength = builder.a();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FilterOutputStream dataOut;
        // items that get encrypted later are written as they are, all others are XOR-masked
        if (EncryptionPolicy.isEncryptedTag(getTag())) {
            dataOut = new FilterOutputStream(out);
        } else {
            dataOut = new XorOutputStream(out, (byte) 127);
        }
        try {
            dataOut.write(sourceByteArray, start, dataLength);
            dataOut.flush();

            return out.toByteArray();
        } catch (IOException e) {
            // An IOException yields null; UploadRequest.buildPayload turns a null result into an
            // empty array.
            return null;
        } finally {
            try {
                dataOut.close();
            } catch (IOException e) {

            }
        }
    }

    @Override
    protected final boolean isEncrypted() {
        // Uses the same tag test as toBytes, so the items reported as encrypted are exactly the
        // ones written without the XOR mask.
        return EncryptionPolicy.isEncryptedTag(getTag());
    }

    protected abstract void fillBuilder(com.google.a.a_2 builder);
}
