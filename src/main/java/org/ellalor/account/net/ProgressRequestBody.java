/*
 * Wraps another RequestBody and streams it through a counting sink, so upload progress reaches a
 * NetFileCallback as the bytes are written. The content type comes from the wrapped body, and each
 * write reports the running byte total, the expected length and whether the total has reached that
 * length.
 */
package org.ellalor.account.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 封装RequestBody，能够使用UINetFileCallback
 */

public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;

    private final NetFileCallback netFileCallback;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, NetFileCallback netFileCallback) {
        this.requestBody = requestBody;
        this.netFileCallback = netFileCallback;
    }

    @Override public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * Failures while writing are printed, I/O failures are rethrown, and the sink is closed either
     * way.
     */
    @Override public void writeTo(BufferedSink sink) throws IOException {
        try {
            // The counting sink is rebuilt on each writeTo call, so its byte count restarts if the
            // body is written again.
            bufferedSink = Okio.buffer(sink(sink));
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        } finally {
            if (bufferedSink != null) {
                bufferedSink.close();
            }
        }
    }

    private Sink sink(Sink sink) {

        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long contentLength = 0L;

            @Override public void write(Buffer source, long byteCount) throws IOException {
                try {
                    // Once the length is known, a write that would pass it is cut to the remaining
                    // bytes. For example, with length 1000, 900 already written and 200 requested,
                    // only 100 are forwarded.
                    if (contentLength > 0
                        && bytesWritten < contentLength
                        && bytesWritten + byteCount >= contentLength) {
                        byteCount = contentLength - bytesWritten;
                    }
                    super.write(source, byteCount);
                    // The length is fetched only after the first write, so that write is never cut
                    // and is measured against the length read just after it.
                    if (contentLength == 0L) {
                        contentLength = requestBody.contentLength();
                    }
                    bytesWritten += byteCount;
                    netFileCallback.update(bytesWritten, contentLength, bytesWritten >= contentLength);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e instanceof IOException) {
                        throw (IOException) e;
                    }
                }
            }
        };
    }
}
