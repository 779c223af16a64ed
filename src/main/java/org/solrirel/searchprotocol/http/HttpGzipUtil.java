package org.solrirel.searchprotocol.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;

/**
 * gzip helpers for httpClient requests and responses
 *
 * */
public class HttpGzipUtil {

    /**
     * get data Stream, unzipped when the response is gzip encoded
     * @return the content stream, or null when the response has no entity
     */
    public static InputStream openContent(HttpResponse response) throws IOException {
        // The caller owns the returned stream and must close it. A missing Content-Encoding header
        // counts as "" and yields the raw stream.
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        String encoding = entity.getContentEncoding() != null ? entity
                .getContentEncoding().getValue() : "";
        if ("gzip".equalsIgnoreCase(encoding)) {
            return new GZIPInputStream(entity.getContent());
        }
        return entity.getContent();
    }

    //请求头中加上gzip头
    public static void acceptGzip(HttpMessage message) {
        // setHeader replaces any Accept-Encoding header already on the message.
        message.setHeader("Accept-Encoding", "gzip");
    }
}
