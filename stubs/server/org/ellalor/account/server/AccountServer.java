/*
 * Replacement for the account server (user/register, login, logout, retrive_cookie, getinfo,
 * updateinfo, bind, unbind, pic), run on 127.0.0.1 for tests and by hand:
 *   java -cp <test class path> org.ellalor.account.server.AccountServer [port] [users file]
 * then point user_host1 and user_host2 of account_global.prop (a newer copy in the app's files
 * dir) at the printed host.
 *
 * It speaks the format the app's RequestBuilder, SessionHelper and parsers imply: form posts with
 * the basic params, replies {error_code, error_msg, data} as JSON, and the session cookies psu,
 * pms (RSA-signed "md5(psu)|servertime" with its own private key, whose public half it hands out
 * as data.key) and psf (the web token). Signed requests carry psu and pmc, RSA-encrypted
 * "1|crc32(cr)^crc32(body)|md5(psu)"; the server checks them against the cr of the login.
 * Email users come from the users file (one "email=md5 of password,nickname" a line); users it
 * registers are kept while it runs.
 */
package org.ellalor.account.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import javax.crypto.Cipher;

public class AccountServer {
    static final int USER_EXIST = 40004;
    static final int VERIFICATION_ERROR = 40005;
    static final int USER_MISSING_AUTHORITY = 40012;
    static final int ACCOUNT_REQUIRE_UNBIND = 40017;
    static final int ACCOUNT_REQUIRE_BIND_ANOTHER = 40019;

    static class User {
        String supaNo;
        String email;
        String password;
        /** login type → token of each bound sign-in */
        final Map<Integer, String> bindings = new LinkedHashMap<>();
        /** the profile fields of user/getinfo */
        final Map<String, String> profile = new LinkedHashMap<>();
    }

    static class Session {
        User user;
        String random;
    }

    private final HttpServer server;
    private final KeyPair keyPair;
    private final String publicKey;
    private final AtomicInteger nextSupaNo = new AtomicInteger(10000001);
    private final Map<String, User> emailUsers = new ConcurrentHashMap<>();
    private final Map<String, User> socialUsers = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public AccountServer(int port, File usersFile) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        for (String line : Files.readAllLines(usersFile.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) {
                continue;
            }
            String[] values = line.substring(eq + 1).split(",", 2);
            User user = newUser(values.length > 1 ? values[1] : "");
            user.email = line.substring(0, eq);
            user.password = values[0];
            user.profile.put("email", user.email);
            emailUsers.put(user.email, user);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/user/", this::handle);
        server.createContext("/pic/", this::servePicture);
        server.start();
    }

    /** The host for user_host1|2: "http://127.0.0.1:port/v2/". */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File users = new File(args.length > 1 ? args[1] : "stubs/server/org/ellalor/account/server/users.txt");
        System.out.println("user_host1=" + new AccountServer(port, users).host());
    }

    private User newUser(String nickname) {
        User user = new User();
        user.supaNo = String.valueOf(nextSupaNo.getAndIncrement());
        user.profile.put("supa_no", user.supaNo);
        user.profile.put("nickname", nickname);
        user.profile.put("sex", "0");
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/v2/user/".length());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<>();
        List<byte[]> files = new ArrayList<>();
        String signedText;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            signedText = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
        } else {
            signedText = URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8");
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Reply reply = new Reply();
        try {
            switch (action) {
                case "register":
                    register(params, reply);
                    break;
                case "login":
                    login(params, reply);
                    break;
                default:
                    Session session = verify(exchange.getRequestHeaders().getFirst("Cookie"), signedText);
                    if (session == null) {
                        reply.error(USER_MISSING_AUTHORITY, "session check failed");
                    } else {
                        signedAction(action, session, params, files, reply);
                    }
            }
        } catch (Exception e) {
            reply.error(-1, String.valueOf(e.getMessage()));
        }
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/");
        }
        byte[] out = reply.json().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Sign-in with a social token (account_type 2 auth_code, else access_token): registers it on first use. */
    private void register(Map<String, String> params, Reply reply) throws Exception {
        int type = Integer.parseInt(params.get("account_type"));
        String token = type == 2 ? params.get("auth_code") : params.get("access_token");
        if (token == null || token.isEmpty()) {
            reply.error(VERIFICATION_ERROR, "no token");
            return;
        }
        String key = type + ":" + token;
        User user = socialUsers.get(key);
        boolean isNew = user == null;
        if (isNew) {
            user = newUser("user" + nextSupaNo.get());
            user.bindings.put(type, token);
            socialUsers.put(key, user);
        }
        startSession(user, type, token, params, reply);
        reply.data.put("new_user", isNew ? "1" : "0");
    }

    private void login(Map<String, String> params, Reply reply) throws Exception {
        User user = emailUsers.get(String.valueOf(params.get("uname")));
        if (user == null || !user.password.equalsIgnoreCase(String.valueOf(params.get("pwd")))) {
            reply.error(VERIFICATION_ERROR, "wrong name or password");
            return;
        }
        startSession(user, 1, null, params, reply);
        reply.data.put("new_user", "0");
    }

    private void startSession(User user, int type, String token, Map<String, String> params, Reply reply) throws Exception {
        Session session = new Session();
        session.user = user;
        session.random = params.get("cr");
        String psu = md5(user.supaNo + ":" + System.nanoTime());
        sessions.put(psu, session);
        reply.data.putAll(user.profile);
        reply.data.put("uid", type + "-" + md5(user.supaNo).substring(0, 12));
        reply.data.put("account_type", String.valueOf(type));
        if (token != null) {
            reply.data.put("access_token", token);
        }
        if ("1".equals(params.get("key_need"))) {
            reply.data.put("key", publicKey);
        }
        String signed = md5(psu) + "|" + System.currentTimeMillis() / 1000;
        reply.cookies.add("psu=" + psu);
        reply.cookies.add("pms=" + URLEncoder.encode(rsa(Cipher.ENCRYPT_MODE, signed.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
        if (!"0".equals(params.get("web"))) {
            reply.cookies.add("psf=" + URLEncoder.encode(md5(psu + "web"), "UTF-8"));
        }
    }

    private void signedAction(String action, Session session, Map<String, String> params, List<byte[]> files, Reply reply) throws Exception {
        User user = session.user;
        switch (action) {
            case "logout":
                sessions.values().remove(session);
                break;
            case "retrive_cookie":
                reply.cookies.add("psf=" + URLEncoder.encode(md5(session.random + System.nanoTime()), "UTF-8"));
                break;
            case "getinfo":
                reply.data.putAll(user.profile);
                // the login types of the bound sign-ins, comma-separated
                reply.data.put("binds", user.bindings.keySet().toString().replaceAll("[\\[\\] ]", ""));
                break;
            case "updateinfo":
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!isBasicParam(entry.getKey())) {
                        user.profile.put(entry.getKey(), entry.getValue());
                    }
                }
                user.profile.put("supa_no", user.supaNo);
                reply.data.putAll(user.profile);
                break;
            case "bind": {
                int type = Integer.parseInt(params.get("account_type"));
                String token = type == 2 ? params.get("auth_code") : params.get("access_token");
                User owner = socialUsers.get(type + ":" + token);
                if (owner != null && owner != user) {
                    reply.error(ACCOUNT_REQUIRE_UNBIND, "bound to another account");
                    return;
                }
                user.bindings.put(type, token);
                socialUsers.put(type + ":" + token, user);
                reply.data.put("account_type", String.valueOf(type));
                break;
            }
            case "unbind": {
                int type = Integer.parseInt(params.get("account_type"));
                if (user.email == null && user.bindings.size() <= 1) {
                    reply.error(ACCOUNT_REQUIRE_BIND_ANOTHER, "bind another account first");
                    return;
                }
                socialUsers.remove(type + ":" + user.bindings.remove(type));
                reply.data.put("account_type", String.valueOf(type));
                break;
            }
            case "pic": {
                if (files.isEmpty() || !md5(files.get(0)).equalsIgnoreCase(params.get("file_sign"))) {
                    reply.error(60106, "file sign error");
                    return;
                }
                String name = user.supaNo + "-" + params.get("pic_type") + "-" + System.nanoTime() + ".jpg";
                pictures.put(name, files.get(0));
                String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/" + name;
                user.profile.put("bpic".equals(params.get("pic_type")) ? "bg_pic" : "upic", url);
                reply.data.put("upic", url);
                reply.data.put("opic", url);
                break;
            }
            default:
                reply.error(404, "unknown action " + action);
        }
    }

    private static boolean isBasicParam(String name) {
        return name.equals("app_id") || name.equals("client_type") || name.equals("newClientId") || name.equals("p");
    }

    /** The session of a cookie "psu=..;pmc=.." whose pmc matches the signed text, or null. */
    private Session verify(String cookieHeader, String signedText) {
        if (cookieHeader == null) {
            return null;
        }
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String cookie : cookieHeader.split(";")) {
            int eq = cookie.indexOf('=');
            if (eq > 0) {
                cookies.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
            }
        }
        try {
            String psu = URLDecoder.decode(cookies.get("psu"), "UTF-8");
            Session session = sessions.get(psu);
            String[] pmc = new String(rsa(Cipher.DECRYPT_MODE,
                    URLDecoder.decode(cookies.get("pmc"), "UTF-8")), StandardCharsets.UTF_8).split("\\|");
            long expected = crc32(session.random.getBytes(StandardCharsets.UTF_8))
                    ^ crc32(signedText.getBytes(StandardCharsets.UTF_8));
            return pmc[0].equals("1") && pmc[1].equals(String.valueOf(expected)) && pmc[2].equals(md5(psu)) ? session : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The private half signs (ENCRYPT_MODE, Base64 out) and decrypts what the public half encrypted. */
    private String rsa(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, keyPair.getPrivate());
        return Base64.getEncoder().encodeToString(cipher.doFinal(data));
    }

    private byte[] rsa(int mode, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, keyPair.getPrivate());
        return cipher.doFinal(Base64.getMimeDecoder().decode(base64));
    }

    /**
     * Reads the parts: file parts into files, the others into params; returns the form text the
     * client signs for an upload, "k=v&..." of the non-file parts in order.
     */
    private static String parseMultipart(byte[] body, String boundary, Map<String, String> params, List<byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        StringBuilder signed = new StringBuilder();
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            if (headers.contains("filename=")) {
                files.add(content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                params.put(name, value);
                signed.append(signed.length() == 0 ? "" : "&").append(name).append('=').append(value);
            }
        }
        return signed.toString();
    }

    private void servePicture(HttpExchange exchange) throws IOException {
        byte[] picture = pictures.get(exchange.getRequestURI().getPath().substring("/pic/".length()));
        exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (picture != null) {
                os.write(picture);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    static String md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** {error_code, error_msg, data} and the cookies to set. */
    static class Reply {
        int errorCode;
        String errorMessage = "";
        final Map<String, String> data = new LinkedHashMap<>();
        final List<String> cookies = new ArrayList<>();

        void error(int code, String message) {
            errorCode = code;
            errorMessage = message;
            data.clear();
            cookies.clear();
        }

        String json() {
            StringBuilder json = new StringBuilder("{\"error_code\":").append(errorCode)
                    .append(",\"error_msg\":").append(quote(errorMessage)).append(",\"data\":{");
            String separator = "";
            for (Map.Entry<String, String> entry : data.entrySet()) {
                json.append(separator).append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
                separator = ",";
            }
            return json.append("}}").toString();
        }

        static String quote(String value) {
            if (value == null) {
                return "null";
            }
            StringBuilder quoted = new StringBuilder("\"");
            for (char c : value.toCharArray()) {
                if (c == '"' || c == '\\') {
                    quoted.append('\\').append(c);
                } else if (c < ' ') {
                    quoted.append(String.format("\\u%04x", (int) c));
                } else {
                    quoted.append(c);
                }
            }
            return quoted.append('"').toString();
        }
    }
}
