/*
 * Strategy for OkHttp traffic: subclasses rewrite the outgoing request, and
 * responseStrategy(Response) hands the body text to the string hook before returning the same
 * Response.
 */
package org.ellalor.account.net;

import okhttp3.Request;
import okhttp3.Response;

import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

import org.ellalor.account.net.impl.INetStrategy;

public abstract class AbstractNetStrategy implements INetStrategy<Request, Response> {

    @Override
    public abstract Request requestStrategy(Request request);

    @Override
    public Response responseStrategy(Response response) throws Exception {
        String result = null;
        if (response == null) {
            // A null response still calls the hook, with null.
            responseStrategy(result);
        } else {
            BufferedSource source = response.body().source();
            Buffer buffer = null;
            try {
                // Requesting Long.MAX_VALUE bytes buffers the whole body before it is read.
                source.request(Long.MAX_VALUE);
                buffer = source.buffer();
                // Reading from a clone leaves the original buffer unread, so the body stays
                // available to later consumers.
                result = buffer.clone().readString(Charset.forName("UTF-8"));
                // The hook's returned string is ignored here.
                responseStrategy(result);
            } finally {
                if (buffer != null) {
                    buffer.close();
                }
            }
        }
        return response;
    }

    public abstract String responseStrategy(String result) throws Exception;
}
