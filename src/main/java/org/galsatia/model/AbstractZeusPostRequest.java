/*
 * Turns a request into an HTTP POST: configRequestBuilder attaches a body object built around this
 * request, and subclasses give its media type and bytes through contentType and writeTo. The
 * target URL is whatever getServerUrl returns.
 */
package org.galsatia.model;

import okhttp3.MediaType;
import okhttp3.Request;

import java.io.IOException;

import okio.BufferedSink;

import org.galsatia.NetworkStats;
import org.galsatia.io.RequestBody;

public abstract class AbstractZeusPostRequest extends BaseZeusRequest {
    private final RequestBody requestBody = new RequestBody(this);

    @Override
    public void setRequestSession(NetworkStats requestSession) {
        super.setRequestSession(requestSession);
        // The body object gets the same stats object as the request itself.
        requestBody.requestSession = requestSession;
    }

    public final String requestUrl() {
        return getServerUrl();
    }

    public long contentLength() {
        // -1 means the length is not known before writing.
        return -1L;
    }

    public abstract MediaType contentType();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public final void configRequestBuilder(Request.Builder builder) {
        // Any method set earlier on the builder is replaced by POST with this body.
        builder.method("POST", requestBody);
    }
}
