package org.ellalor.account.net;

import j.Request;
import j.Response;

import java.nio.charset.Charset;

import k.Buffer;
import k.BufferedSource;

import org.ellalor.account.net.impl.INetStrategy;

public abstract class AbstractNetStrategy implements INetStrategy<Request, Response> {

    @Override
    public abstract Request requestStrategy(Request request);

    @Override
    public Response responseStrategy(Response response) throws Exception {
        String result = null;
        if (response == null) {
            // A null response still calls the string hook, with null, so subclasses must accept
            // null.
            responseStrategy(result);
        } else {
            BufferedSource source = response.g.source();
            Buffer buffer = null;
            try {
                source.b(Long.MAX_VALUE);
                buffer = source.a();
                result = buffer.r().a(Charset.forName("UTF-8"));
                responseStrategy(result);
            } finally {
                if (buffer != null) {
                    buffer.close();
                }
            }
        }
        // The response passed in is returned, whatever the string hook returns.
        return response;
    }

    public abstract String responseStrategy(String result) throws Exception;
}
