package com.superman.suggestion.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement of the search-suggestion server (not the real one, whose host is not in the tree),
 * on 127.0.0.1. GET /suggest?q=WORD&se=ENGINE answers a JSON array of {"title"} objects: the
 * phrases of the data file (one a line) that start with WORD, ignoring case, at most ten, in file
 * order. Lines of the form "phrase|url" also give the phrase's "url".
 * Run by hand: {@code main [port] [data file]} (default 8791 and the suggestions.txt beside this
 * file); the app's files-dir s_suggest.prop then names suggest_url=http://127.0.0.1:PORT/suggest.
 */
public class SuggestionServer {

    public static final String DATA_FILE = "stubs/server/com/superman/suggestion/server/suggestions.txt";

    private final HttpServer server;
    private final List<String> phrases;

    public SuggestionServer(int port, File dataFile) throws IOException {
        phrases = Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/suggest", this::serve);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8791;
        SuggestionServer s = new SuggestionServer(port, new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("suggestion server on " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/suggest";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String word = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("q=")) {
                    word = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
        }
        JSONArray answer = new JSONArray();
        String prefix = word.trim().toLowerCase(Locale.ROOT);
        for (String line : phrases) {
            String[] parts = line.trim().split("\\|", 2);
            if (prefix.isEmpty() || parts[0].isEmpty() || !parts[0].toLowerCase(Locale.ROOT).startsWith(prefix)) {
                continue;
            }
            JSONObject item = new JSONObject();
            try {
                item.put("title", parts[0]);
                if (parts.length > 1) {
                    item.put("url", parts[1]);
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            answer.put(item);
            if (answer.length() == 10) {
                break;
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
