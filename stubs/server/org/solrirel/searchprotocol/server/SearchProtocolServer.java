package org.solrirel.searchprotocol.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.obvabex.common.utils.Libs;
import org.solrirel.searchprotocol.lib.KeyProvider;

/**
 * Replacement of the search-protocol server (not the real one, whose host is not in the tree), on
 * 127.0.0.1. It speaks the app's own framing: a request body is Base64 of AES/ECB/PKCS5 of raw
 * deflate of the device JSON, a reply Base64 of AES/ECB (zero padded) of raw deflate of the reply
 * JSON, gzip-encoded when the request accepts it, under the key the app's KeyProvider gives.
 * <p>
 * POST /search answers the request's modules ("module", all when absent) for its first "pos"
 * ("default" when absent) from the data file: the entry of that pos, if the file has one, and the
 * "default" entry of each of Engine, Topsite and TopRank, and the HotWord block whole. POST
 * /upload takes a top-rank click ({"news_id"}) and answers {"errCode":0}.
 * Run by hand: {@code main [port] [data file]} (default 8790 and the search_protocol.json beside
 * this file); the app's files-dir s_p_global.prop then names http://127.0.0.1:PORT/search and
 * /upload.
 */
public class SearchProtocolServer {

    public static final String DATA_FILE = "stubs/server/org/solrirel/searchprotocol/server/search_protocol.json";

    private static final String[][] MODULES = {
            {"engine", "Engine"}, {"hotword", "HotWord"}, {"topsite", "Topsite"}, {"toprank", "TopRank"}};

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<Integer> newsIds = Collections.synchronizedList(new ArrayList<Integer>());

    public SearchProtocolServer(int port, File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", exchange -> serve(exchange, true));
        server.createContext("/upload", exchange -> serve(exchange, false));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8790;
        SearchProtocolServer s = new SearchProtocolServer(port, new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("search protocol server on " + s.url("/search") + " and " + s.url("/upload"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The device JSON of each /search request, in order. */
    public List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    /** The news ids reported to /upload, in order. */
    public List<Integer> newsIds() {
        return new ArrayList<>(newsIds);
    }

    private void serve(HttpExchange exchange, boolean search) throws IOException {
        try {
            if (search) {
                search(exchange);
            } else {
                upload(exchange);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void search(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = readRequest(exchange);
        if (request == null) {
            reply(exchange, 400, null);
            return;
        }
        requests.add(request);
        JSONArray posList = request.optJSONArray("pos");
        String pos = posList == null || posList.length() == 0 ? "default" : posList.optString(0);
        JSONArray modules = request.optJSONArray("module");
        JSONObject answer = new JSONObject();
        for (String[] module : MODULES) {
            JSONObject source = data.optJSONObject(module[1]);
            if (source == null || (modules != null && !modules.toString().contains("\"" + module[0] + "\""))) {
                continue;
            }
            if (module[1].equals("HotWord")) {
                answer.put(module[1], source);
                continue;
            }
            JSONObject entries = new JSONObject();
            for (String key : Arrays.asList(pos, "default")) {
                if (source.has(key)) {
                    entries.put(key, source.get(key));
                }
            }
            answer.put(module[1], entries);
        }
        reply(exchange, 200, new JSONObject().put("data", answer));
    }

    private void upload(HttpExchange exchange) throws IOException, JSONException {
        JSONObject request = readRequest(exchange);
        if (request == null || !request.has("news_id")) {
            reply(exchange, 200, new JSONObject().put("errCode", 1));
            return;
        }
        newsIds.add(request.getInt("news_id"));
        reply(exchange, 200, new JSONObject().put("errCode", 0));
    }

    private static SecretKeySpec key() {
        byte[] key = Libs.DES_decrypt(new byte[24], KeyProvider.getKey());
        return new SecretKeySpec(new String(key).getBytes(), "AES");
    }

    /** The decrypted device JSON of a POST, or null when the body is not one. */
    private static JSONObject readRequest(HttpExchange exchange) {
        try (InputStream in = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, key());
            byte[] deflated = aes.doFinal(Base64.getDecoder().decode(body.toString("US-ASCII").trim()));
            Inflater inflater = new Inflater(true);
            inflater.setInput(deflated);
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                json.write(buf, 0, n);
            }
            inflater.end();
            return new JSONObject(json.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] body = new byte[0];
        if (json != null) {
            try {
                Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
                deflater.setInput(json.toString().getBytes(StandardCharsets.UTF_8));
                deflater.finish();
                ByteArrayOutputStream deflated = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                while (!deflater.finished()) {
                    deflated.write(buf, 0, deflater.deflate(buf));
                }
                deflater.end();
                byte[] plain = Arrays.copyOf(deflated.toByteArray(), (deflated.size() + 15) / 16 * 16);
                Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(Cipher.ENCRYPT_MODE, key());
                body = Base64.getEncoder().encode(aes.doFinal(plain));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
