package org.welmero.util;

import org.obvabex.common.env.PropFileImpl;

public final class ServerUtil {

    /**
     * A server with count mirrors is a pattern such as "https://a%d.example.com": one of 1..count
     * is picked by time. A server without a pattern is returned as it is.
     */
    public static String selectServer(String server, int count) {
        if (server == null || !server.contains("%d")) {
            return server;
        }
        return String.format(java.util.Locale.US, server, PropFileImpl.getRandomIndex(Math.max(count, 1), 1));
    }
}
