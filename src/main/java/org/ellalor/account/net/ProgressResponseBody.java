/*
 * Wraps a ResponseBody and exposes a source that counts the bytes read, so download progress
 * reaches a NetFileCallback as the body is consumed. The content type and length are taken from
 * the wrapped body.
 */
package org.ellalor.account.net;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 封装ResponseBody，能够使用UINetFileCallback
 *
 */

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;

    private final NetFileCallback netFileCallback;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, NetFileCallback netFileCallback) {
        this.responseBody = responseBody;
        this.netFileCallback = netFileCallback;
    }

    @Override public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override public long contentLength() {
        return responseBody.contentLength();
    }

    @Override public BufferedSource source() {
        // Created once and cached, so repeated source() calls share one byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // Reports on every read, including the final read that returns -1, which is the
                // only one that sets done. For example, reads of 8192, 8192 and then -1 report
                // (8192, false), (16384, false) and (16384, true). The length is -1 when the
                // server gave none.
                netFileCallback.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
