package org.galvalor.splash.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Replacement of the splash-window server (the real host is not in the tree), on 127.0.0.1.
 * POST /window takes the app's request frame (version byte, body length, CRC32 of the body, then
 * raw deflate XORed with 91) holding a table of base info (4) and device info (6), and answers in
 * the same framing a table of entries (4: url 4, priority 16) and status (6) = 0, one entry per
 * line of its data file; a request without base info gets status 1 and no entries.
 * GET /img/NAME gives a small PNG, the image an entry names.
 */
public class SplashWindowServer {

    public static final String DATA_FILE = "stubs/server/org/galvalor/splash/server/splash_window.txt";
    private static final byte KEY = 91;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC");

    private final HttpServer server;
    private final List<String[]> entries = new ArrayList<>();
    public volatile int windowRequests;
    public volatile int imageRequests;

    public SplashWindowServer(int port, File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                entries.add(line.trim().split("\\s+", 2));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        SplashWindowServer s = new SplashWindowServer(args.length > 0 ? Integer.parseInt(args[0]) : 8793, new File(DATA_FILE));
        System.out.println("splash window server on " + s.url("/window"));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                imageRequests++;
                reply(exchange, 200, PNG);
            } else if (path.equals("/window")) {
                windowRequests++;
                ByteBuffer request = readFrame(exchange.getRequestBody().readAllBytes());
                if (request == null) {
                    reply(exchange, 400, new byte[0]);
                    return;
                }
                reply(exchange, 200, frame(answer(request)));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            reply(exchange, 500, new byte[0]);
        }
    }

    private byte[] answer(ByteBuffer request) {
        request.order(ByteOrder.LITTLE_ENDIAN);
        int root = request.getInt(0);
        int vtable = root - request.getInt(root);
        boolean hasBase = request.getShort(vtable) > 4 && request.getShort(vtable + 4) != 0;
        FlatBufferBuilder b = new FlatBufferBuilder(0);
        int[] offsets = new int[hasBase ? entries.size() : 0];
        for (int i = 0; i < offsets.length; i++) {
            int url = b.createString(url(entries.get(i)[1]));
            b.startTable(7);
            b.addInt(6, Integer.parseInt(entries.get(i)[0]), 0);
            b.addOffset(0, url, 0);
            offsets[i] = b.endTable();
        }
        b.startVector(4, offsets.length, 4);
        for (int i = offsets.length - 1; i >= 0; i--) {
            b.addOffset(offsets[i]);
        }
        int vector = b.endVector();
        b.startTable(2);
        b.addInt(1, hasBase ? 0 : 1, 0);
        b.addOffset(0, vector, 0);
        b.finish(b.endTable());
        return b.sizedByteArray();
    }

    /** The flat buffer of a request frame, null when its CRC or deflate data is wrong. */
    private static ByteBuffer readFrame(byte[] frame) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        in.readByte();
        byte[] body = new byte[in.readInt()];
        int crc = in.readInt();
        in.readFully(body);
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        if ((int) crc32.getValue() != crc) {
            return null;
        }
        for (int i = 0; i < body.length; i++) {
            body[i] ^= KEY;
        }
        try (InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(body), new Inflater(true))) {
            return ByteBuffer.wrap(inflater.readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] frame(byte[] flat) throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.BEST_COMPRESSION, true))) {
            out.write(flat);
        }
        byte[] body = deflated.toByteArray();
        for (int i = 0; i < body.length; i++) {
            body[i] ^= KEY;
        }
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeByte(5);
        data.writeInt(body.length);
        data.writeInt((int) crc32.getValue());
        data.write(body);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
