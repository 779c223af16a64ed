package org.galsatia.io;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;

import org.galsatia.NetworkStats;
import org.galsatia.model.AbstractZeusPostRequest;

/**
 * The http body of a Zeus POST: type, length and bytes all come from the request it is bound to.
 */
public final class RequestBody extends okhttp3.RequestBody {

    private final AbstractZeusPostRequest request;
    public NetworkStats requestSession;

    public RequestBody(AbstractZeusPostRequest request) {
        this.request = request;
    }

    @Override
    public MediaType contentType() {
        return request.contentType();
    }

    @Override
    public long contentLength() {
        return request.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        request.writeTo(sink);
    }
}
