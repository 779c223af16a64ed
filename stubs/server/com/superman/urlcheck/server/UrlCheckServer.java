package com.superman.urlcheck.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.superman.urlcheck.UrlChecker;
import com.superman.urlcheck.codec.UrlCheckRequestTable;
import com.superman.urlcheck.codec.UrlCheckResponseTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Replacement of the URL-check server (not the real one, whose host is not in the tree), on
 * 127.0.0.1. POST /check takes the app's request (a UrlCheckRequest FlatBuffers table XOR-ed with
 * the app's key 0x48) and answers a UrlCheckResponse table XOR-ed the same way:
 * the URL and its level from the data file, whose lines are "host level" (2 malicious,
 * 3 phishing, 1 safe); a line's host matches that host and its subdomains, the longest match
 * wins, and a host that no line names is 1. A body that is no request is refused (400).
 * Run by hand: {@code main [port] [data file]} (default 8792 and the urlcheck.txt beside this
 * file); the app's files-dir browser_common_new.prop then names
 * websitecheck.release.url=http://127.0.0.1:PORT/check.
 */
public class UrlCheckServer {

    public static final String DATA_FILE = "stubs/server/com/superman/urlcheck/server/urlcheck.txt";

    /** The key the app's request (BrowserUrlCheckRequest.getXORKey) XORs its body with. */
    private static final byte XOR_KEY = 0x48;

    private final HttpServer server;
    private final List<String[]> ratings = new ArrayList<>();
    private volatile int requests;

    public UrlCheckServer(int port, File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && !line.startsWith("#")) {
                ratings.add(new String[]{parts[0].toLowerCase(Locale.ROOT), parts[1]});
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/check", this::serve);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8792;
        UrlCheckServer s = new UrlCheckServer(port, new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("URL-check server on " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
    }

    /** The requests answered so far. */
    public int requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    int levelOf(String url) {
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Exception e) {
            host = null;
        }
        if (host == null) {
            return 0;
        }
        host = host.toLowerCase(Locale.ROOT);
        int level = 1;
        int matched = -1;
        for (String[] rating : ratings) {
            if ((host.equals(rating[0]) || host.endsWith("." + rating[0])) && rating[0].length() > matched) {
                matched = rating[0].length();
                level = Integer.parseInt(rating[1]);
            }
        }
        return level;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte key = XOR_KEY;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
        }
        String url;
        try {
            url = UrlCheckRequestTable.getRootAsUrlCheckRequest(
                    ByteBuffer.wrap(UrlChecker.xor(body.toByteArray(), key))).url();
        } catch (RuntimeException e) {
            url = null;
        }
        if (url == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        FlatBufferBuilder builder = new FlatBufferBuilder(128);
        int urlOffset = builder.createString(url);
        builder.finish(UrlCheckResponseTable.createUrlCheckResponse(builder, urlOffset, levelOf(url)));
        byte[] answer = UrlChecker.xor(builder.sizedByteArray(), key);
        requests++;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }
}
