package org.solrirel.litebrowser.adblock.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Replacement of the ad-block list server (not the real one, whose host is not in the tree), on
 * 127.0.0.1. GET /hosts.txt answers the rule file (one rule a line: "||host", "$third-party",
 * "##selector", "site#@#selector", or a text the URL contains), read from the data file at each
 * request; GET /version answers the list's version, which the app compares with its own.
 * Run by hand: {@code main [port] [version] [data file]} (default 8793, 1 and the hosts.txt beside
 * this file); the app's files-dir browser_common_new.prop then names adblock.url=http://127.0.0.1:PORT/hosts.txt
 * and adblock.file_version_code=VERSION.
 */
public class AdBlockServer {

    public static final String DATA_FILE = "stubs/server/org/solrirel/litebrowser/adblock/server/hosts.txt";

    private final HttpServer server;
    private final File dataFile;
    private final int version;
    private volatile int requests;

    public AdBlockServer(int port, int version, File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/hosts.txt", exchange -> answer(exchange, Files.readAllBytes(dataFile.toPath())));
        server.createContext("/version", exchange ->
                answer(exchange, String.valueOf(this.version).getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8793;
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        AdBlockServer s = new AdBlockServer(port, version, new File(args.length > 2 ? args[2] : DATA_FILE));
        System.out.println("adblock.url=" + s.url());
        System.out.println("adblock.file_version_code=" + version);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hosts.txt";
    }

    /** The rule files sent so far. */
    public int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, byte[] body) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        if (exchange.getHttpContext().getPath().equals("/hosts.txt")) {
            requests++;
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
