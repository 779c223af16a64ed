/*
 * Replacement for the activity web server's puzzle leaderboard (puzzle/rank, puzzle/report), run
 * on 127.0.0.1 for tests and by hand:
 *   java -cp <test class path> org.ellalor.activity.server.WebServer [port] [account host] [data file]
 * then point web.host1 and web.host2 of account_web_global.prop (a newer copy in the app's files
 * dir) at the printed host.
 *
 * It speaks the format the app's RankController implies: form posts with the basic params,
 * clientId and (to report) score; replies {error_code, error_msg, data} as JSON, data holding the
 * best players ("tops": nickname, upic, supa_no, timestamp, maxScore) and, once the asker has a
 * score, "self" (the same, with its rank). A signed-in asker (its request carries the account's
 * signed psu/pmc cookie) is the user the account server answers user/getinfo for with that same
 * cookie and form; a guest is its clientId, or its newClientId without one. Each player keeps its
 * best score and when it was reached; the players of the data file ("supa_no,nickname,score,time"
 * a line) start the board.
 */
package org.ellalor.activity.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServer {
    static final int USER_MISSING_AUTHORITY = 40012;
    static final int TOPS = 10;

    static class Player {
        String supaNo = "";
        String nickname = "";
        String upic = "";
        long maxScore;
        long timestamp;
    }

    private final HttpServer server;
    private final String accountHost;
    /** "supa:" + supa_no of a user, or "client:" + the id of a guest → its player */
    private final Map<String, Player> players = new LinkedHashMap<>();

    public WebServer(int port, String accountHost, File dataFile) throws IOException {
        this.accountHost = accountHost;
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (line.startsWith("#") || f.length < 4) {
                continue;
            }
            Player player = new Player();
            player.supaNo = f[0];
            player.nickname = f[1];
            player.maxScore = Long.parseLong(f[2]);
            player.timestamp = Long.parseLong(f[3]);
            players.put("supa:" + player.supaNo, player);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/puzzle/", this::handle);
        server.start();
    }

    /** The host for web.host1|2: "http://127.0.0.1:port/". */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        String accountHost = args.length > 1 ? args[1] : "http://127.0.0.1:8080/v2/";
        File data = new File(args.length > 2 ? args[2] : "stubs/server/org/ellalor/activity/server/rank-data.txt");
        System.out.println("web.host1=" + new WebServer(port, accountHost, data).host());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/puzzle/".length());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("error_code", 0).put("error_msg", "");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            JSONObject user = cookie == null ? null : userOf(cookie, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            String guest = params.containsKey("clientId") ? params.get("clientId") : params.get("newClientId");
            if (cookie != null && user == null) {
                reply.put("error_code", USER_MISSING_AUTHORITY).put("error_msg", "session check failed");
            } else if (user == null && guest == null) {
                reply.put("error_code", USER_MISSING_AUTHORITY).put("error_msg", "no client id");
            } else if (!action.equals("rank") && !action.equals("report")) {
                reply.put("error_code", 404).put("error_msg", "unknown action " + action);
            } else {
                String key = user != null ? "supa:" + user.getString("supa_no") : "client:" + guest;
                synchronized (players) {
                    Player self = players.get(key);
                    if (action.equals("report")) {
                        long score = Long.parseLong(params.get("score"));
                        if (self == null) {
                            self = new Player();
                            players.put(key, self);
                        }
                        if (score > self.maxScore || self.timestamp == 0) {
                            self.maxScore = score;
                            self.timestamp = System.currentTimeMillis();
                        }
                    }
                    if (self != null && user != null) {
                        self.supaNo = user.getString("supa_no");
                        self.nickname = user.optString("nickname");
                        self.upic = user.optString("upic");
                    }
                    reply.put("data", board(self));
                }
            }
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("error_code", -1).put("error_msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The profile the account server gives for the signed request, or null when it refuses it. */
    private JSONObject userOf(String cookie, byte[] body, String contentType) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(accountHost + "user/getinfo").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Cookie", cookie);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream os = connection.getOutputStream()) {
            os.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            JSONObject reply = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            return reply.optInt("error_code") == 0 ? reply.getJSONObject("data") : null;
        }
    }

    /** The best players by score (the earlier first on a tie) and, with a score, the asker's place. */
    private JSONObject board(Player self) throws Exception {
        List<Player> ranked = new ArrayList<>(players.values());
        ranked.sort((a, b) -> a.maxScore != b.maxScore ? Long.compare(b.maxScore, a.maxScore)
                : Long.compare(a.timestamp, b.timestamp));
        JSONArray tops = new JSONArray();
        for (Player player : ranked.subList(0, Math.min(TOPS, ranked.size()))) {
            tops.put(entry(player));
        }
        JSONObject data = new JSONObject().put("tops", tops);
        if (self != null) {
            data.put("self", entry(self).put("rank", String.valueOf(ranked.indexOf(self) + 1)));
        }
        return data;
    }

    private static JSONObject entry(Player player) throws Exception {
        return new JSONObject().put("nickname", player.nickname).put("upic", player.upic)
                .put("supa_no", player.supaNo).put("timestamp", player.timestamp)
                .put("maxScore", String.valueOf(player.maxScore));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
