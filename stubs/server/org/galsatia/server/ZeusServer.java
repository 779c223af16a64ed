package org.galsatia.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

import org.evlelix.brand_sdk.e.AdResponse;
import org.galsatia.protocol.FlatTable;
import org.json.JSONArray;
import org.json.JSONObject;
import org.welmero.proto.activation.model.ActivationData;
import org.welmero.proto.activation.model.ActivationResponse;

import proto.update.RemoteFile;
import proto.update.UpdateData;
import proto.update.UpdateResponse;

/**
 * Replacement of the Zeus servers (activation, secondary registration, update with file sync,
 * brand ads; the real hosts are not in the tree), on 127.0.0.1. It reads the client's framing
 * (version byte, body length, CRC32 of the body, for brand two more ints of package CRC and
 * version code, then raw deflate XORed with the endpoint's key) and answers in the same framing.
 * <ul>
 * <li>POST /activate (key 0x4b) and /register (same key): result 12 without an app id; else a
 * client id and token made from the device's android id, package and app id, the reason
 * "referrer" when the request carries one and "home" otherwise, and the secondary registration
 * url and delay of the data file.</li>
 * <li>POST /update (key 0x5b): a token, the data file's interval, every file of the data file the
 * client reports no newer version of (with its url here and md5), and the removals.</li>
 * <li>POST /brand (key 91, the same byte as update's 0x5b): the data file's ads.</li>
 * <li>GET /files/NAME: a file's content from the data file; GET /brand/NAME.png: a brand image
 * (a plain square; an item's image path in the data file is answered as a URL of this server).</li>
 * </ul>
 * A request whose CRC does not match is answered 400. Run by hand: {@code main [port] [data file]}
 * (default 8791 and zeus.json beside this file); the app's files dir then holds the neptune_plus.p2
 * of {@link #neptunePlusP2()} and a brand_sdk.prop naming {@code url("/brand")}.
 */
public class ZeusServer {

    public static final String DATA_FILE = "stubs/server/org/galsatia/server/zeus.json";
    /** The key the app itself carries (BaseRequest) when neptune_plus.p2 holds none. */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0LRlZ4Mu509DYALAmq8raPuaO3968hrw9ydHrl1OIRUmGN/5Wihe/1F0j/l83YnUQNlBXOdyFTw4aJS7pO7npZ7K6uBh8SMpQWH4ZrVatSKMk2KcuqqfHXwEcdxVwp42Clvr9cSml+QR/MJSoey1wbHoEFEvhZWD8TI3hoXlsgQIDAQAB";

    private final HttpServer server;
    private final JSONObject data;
    /** Each accepted request's path and its decoded flat buffer, in order. */
    public final List<Map.Entry<String, ByteBuffer>> requests = Collections.synchronizedList(new ArrayList<Map.Entry<String, ByteBuffer>>());
    /** When set, the next reply's CRC is wrong. */
    public volatile boolean corruptNextReply;

    public ZeusServer(int port, File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8791;
        ZeusServer s = new ZeusServer(port, new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("zeus server on " + s.url("/"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** A neptune_plus.p2 (version 1) naming this server for activation and update. */
    public byte[] neptunePlusP2() throws IOException {
        FlatBufferBuilder b = new FlatBufferBuilder(0);
        int server = b.createString(url(""));
        int activate = b.createString("/activate");
        int update = b.createString("/update");
        int key = b.createString(PUBLIC_KEY);
        b.startTable(10);
        b.addOffset(9, key, 0);
        b.addOffset(5, update, 0);
        b.addInt(4, 1, 0);
        b.addOffset(3, server, 0);
        b.addOffset(2, activate, 0);
        b.addInt(1, 1, 0);
        b.addOffset(0, server, 0);
        b.finish(b.endTable());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DataOutputStream(out).writeInt(1);
        out.write(b.sizedByteArray());
        return out.toByteArray();
    }

    /** A brand image: a plain 16 x 16 blue square. */
    private static byte[] image() throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, 0x1976D2);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

        private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/brand/") && path.endsWith(".png")) {
                reply(exchange, 200, image());
                return;
            }
            if (path.startsWith("/files/")) {
                JSONObject file = findFile(path.substring("/files/".length()));
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0]
                        : file.getString("content").getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte key;
            int header = 0;
            if (path.equals("/activate") || path.equals("/register")) {
                key = 0x4b;
            } else if (path.equals("/update")) {
                key = 0x5b;
            } else if (path.equals("/brand")) {
                key = 91;
                header = 8;
            } else {
                reply(exchange, 404, new byte[0]);
                return;
            }
            ByteBuffer request = readFrame(readAll(exchange), header, key);
            if (request == null) {
                reply(exchange, 400, new byte[0]);
                return;
            }
            requests.add(new java.util.AbstractMap.SimpleEntry<String, ByteBuffer>(path, request));
            FlatBufferBuilder b = new FlatBufferBuilder(0);
            FlatTable root = FlatTable.root(new FlatTable(), request);
            if (key == 0x4b) {
                answerActivation(b, root, path.equals("/register"));
            } else if (path.equals("/update")) {
                answerUpdate(b, root);
            } else {
                answerBrand(b);
            }
            reply(exchange, 200, frame(b.sizedByteArray(), key));
        } catch (Exception e) {
            reply(exchange, 500, new byte[0]);
        }
    }

    private void answerActivation(FlatBufferBuilder b, FlatTable request, boolean register) throws Exception {
        // ActivationRequest: base info 4, referrer 16, app id 18; a register message: base info 4
        String appId = register ? "REG" : request.string(18);
        if (!register && (appId == null || appId.isEmpty())) {
            b.finish(ActivationResponse.createActivationResponse(b, b.createString(url("")), 12,
                    b.createString("no app id"), (byte) 0, 0));
            return;
        }
        FlatTable base = sub(request, 4);
        FlatTable system = base != null ? sub(base, 4) : null;
        FlatTable host = base != null ? sub(base, 6) : null;
        String device = (system != null ? system.string(4) : "") + "|" + (host != null ? host.string(10) : "");
        String clientId = "c" + crc(device + "|" + appId);
        String referrer = request.string(16);
        JSONObject conf = data.getJSONObject("activation");
        String secondary = conf.optString("secondaryActivationUrl", "");
        int data = ActivationData.createActivationData(b, b.createString(clientId),
                b.createString("t" + crc(clientId + "|" + System.nanoTime())),
                b.createString(referrer != null && !referrer.isEmpty() ? "referrer" : "home"),
                register || secondary.isEmpty() ? 0 : b.createString(url(secondary)),
                register ? 0 : conf.optInt("secondaryDelaySeconds", 0));
        b.finish(ActivationResponse.createActivationResponse(b, b.createString(url("")), 0, 0, (byte) 1, data));
    }

    private void answerUpdate(FlatBufferBuilder b, FlatTable request) throws Exception {
        Map<String, Integer> held = new HashMap<String, Integer>();
        for (int i = 0; i < request.length(12); i++) {
            FlatTable f = request.table(new FlatTable(), 12, i);
            held.put(f.string(4), f.integer(6));
        }
        JSONObject conf = data.getJSONObject("update");
        JSONArray files = conf.getJSONArray("files");
        List<Integer> remote = new ArrayList<Integer>();
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            Integer version = held.get(f.getString("name"));
            if (version == null || version < f.getInt("version")) {
                remote.add(RemoteFile.createRemoteFile(b, b.createString(f.getString("name")),
                        f.getInt("version"), b.createString(f.getString("store")),
                        b.createString(url("/files/" + f.getString("name"))),
                        b.createString(md5(f.getString("content")))));
            }
        }
        JSONArray removals = conf.optJSONArray("removals");
        List<Integer> gone = new ArrayList<Integer>();
        for (int i = 0; removals != null && i < removals.length(); i++) {
            int name = b.createString(removals.getJSONObject(i).getString("name"));
            int store = b.createString(removals.getJSONObject(i).getString("store"));
            b.startTable(2);
            b.addOffset(1, store, 0);
            b.addOffset(0, name, 0);
            gone.add(b.endTable());
        }
        String token = "u" + crc(String.valueOf(request.string(4)) + System.nanoTime());
        int data = UpdateData.createUpdateData(b, b.createString(token), conf.getInt("interval"),
                vector(b, new ArrayList<Integer>()), vector(b, gone), vector(b, remote));
        b.finish(UpdateResponse.createUpdateResponse(b, b.createString(url("")), 0, 0, (byte) 1, data));
    }

    private void answerBrand(FlatBufferBuilder b) throws Exception {
        JSONObject conf = data.getJSONObject("brand");
        JSONArray ads = conf.getJSONArray("ads");
        List<Integer> tables = new ArrayList<Integer>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            int tags = vector(b, strings(b, ad.getJSONArray("tags")));
            int names = vector(b, strings(b, ad.getJSONArray("names")));
            JSONArray items = ad.getJSONArray("items");
            List<Integer> itemTables = new ArrayList<Integer>();
            for (int j = 0; j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                String[] keys = {"name", "value", "type", "label", "extra"};
                int[] offsets = new int[keys.length];
                for (int k = 0; k < keys.length; k++) {
                    String value = it.optString(keys[k]);
                    // the third field is the item's image, fetched by the splash screens
                    offsets[k] = b.createString(k == 2 && value.startsWith("/") ? url(value) : value);
                }
                b.startTable(keys.length);
                for (int k = 0; k < keys.length; k++) {
                    b.addOffset(k, offsets[k], 0);
                }
                itemTables.add(b.endTable());
            }
            int itemVector = vector(b, itemTables);
            int name = b.createString(ad.getString("name"));
            int url = b.createString(url(ad.getString("url")));
            b.startTable(13);
            b.addInt(0, ad.getInt("id"), 0);
            b.addOffset(1, name, 0);
            b.addInt(2, ad.getInt("type"), 0);
            b.addInt(3, ad.getInt("width"), 0);
            b.addInt(4, ad.getInt("height"), 0);
            b.addInt(5, ad.getInt("priority"), 0);
            b.addInt(6, ad.getInt("duration"), 0);
            b.addOffset(7, url, 0);
            b.addInt(8, ad.getInt("showCount"), 0);
            b.addOffset(9, tags, 0);
            b.addOffset(10, names, 0);
            b.addOffset(11, itemVector, 0);
            b.addInt(12, ad.getInt("version"), 0);
            tables.add(b.endTable());
        }
        b.finish(AdResponse.createAdResponse(b, vector(b, tables), conf.getInt("status")));
    }

    /** One-string tables (a tag or a name), one per array element. */
    private static List<Integer> strings(FlatBufferBuilder b, JSONArray values) throws Exception {
        List<Integer> tables = new ArrayList<Integer>();
        for (int i = 0; i < values.length(); i++) {
            int s = b.createString(values.getString(i));
            b.startTable(1);
            b.addOffset(0, s, 0);
            tables.add(b.endTable());
        }
        return tables;
    }

    private static int vector(FlatBufferBuilder b, List<Integer> offsets) {
        b.startVector(4, offsets.size(), 4);
        for (int i = offsets.size() - 1; i >= 0; i--) {
            b.addOffset(offsets.get(i));
        }
        return b.endVector();
    }

    private static FlatTable sub(FlatTable t, int field) {
        int o = t.__offset(field);
        return o != 0 ? new FlatTable().__assign(t.__indirect(t.bb_pos + o), t.bb) : null;
    }

    private JSONObject findFile(String name) throws Exception {
        JSONArray files = data.getJSONObject("update").getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            if (files.getJSONObject(i).getString("name").equals(name)) {
                return files.getJSONObject(i);
            }
        }
        return null;
    }

    /** The flat buffer of a request frame, null when its CRC or deflate data is wrong. */
    private static ByteBuffer readFrame(byte[] frame, int header, byte key) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(frame));
        in.readByte();
        byte[] body = new byte[in.readInt()];
        int crc = in.readInt();
        in.skipBytes(header);
        in.readFully(body);
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        if ((int) crc32.getValue() != crc) {
            return null;
        }
        for (int i = 0; i < body.length; i++) {
            body[i] ^= key;
        }
        try (InflaterInputStream inflater = new InflaterInputStream(new java.io.ByteArrayInputStream(body), new Inflater(true))) {
            return ByteBuffer.wrap(inflater.readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    private byte[] frame(byte[] flat, byte key) throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.BEST_COMPRESSION, true))) {
            out.write(flat);
        }
        byte[] body = deflated.toByteArray();
        for (int i = 0; i < body.length; i++) {
            body[i] ^= key;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte(4);
        data.writeInt(body.length);
        data.writeInt((int) crc32.getValue() + (corruptNextReply ? 1 : 0));
        corruptNextReply = false;
        data.write(body);
        return out.toByteArray();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String crc(String s) {
        CRC32 crc32 = new CRC32();
        crc32.update(s.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc32.getValue());
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
