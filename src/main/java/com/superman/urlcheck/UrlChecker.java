package com.superman.urlcheck;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.superman.urlcheck.codec.UrlCheckResponseTable;

/**
 * Asks the URL-check server about a URL: the request table, XOR-ed with the request's key, is
 * POSTed to its server URL; the answer is a response table XOR-ed the same way. Verdicts reach the
 * callback on the main thread and are cached per URL.
 */
public class UrlChecker {
    static final int MSG_RESULT = 3;
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public HashMap<String, Integer> resultCache = new HashMap<>();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESULT && msg.obj instanceof CachedResult) {
                ((CachedResult) msg.obj).deliver();
            }
        }
    };

    /**
     * A verdict on its way to a callback; a null level means the check failed.
     */
    public class CachedResult {
        final String url;
        final Integer level;
        final UrlCheckCallback callback;

        public CachedResult(String url, Integer level, UrlCheckCallback callback) {
            this.url = url;
            this.level = level;
            this.callback = callback;
        }

        void deliver() {
            if (callback == null) {
                return;
            }
            if (level == null) {
                callback.onFailed();
            } else {
                callback.onResult(url, level);
            }
        }
    }

    /**
     * Checks the URL in the background. The four extras go to the server as query parameters
     * e1..e4 beside the body.
     */
    public void startRefresh(final UrlCheckRequest request, final String url, final String firstExtra,
                             final String secondExtra, final String thirdExtra, final String fourthExtra,
                             final UrlCheckCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Integer level = null;
                try {
                    level = check(request, url, new String[]{firstExtra, secondExtra, thirdExtra, fourthExtra});
                } catch (Exception e) {
                    level = null;
                }
                if (level != null && UrlCheckConfig.getInstance().cacheEnabled) {
                    synchronized (UrlChecker.this) {
                        if (resultCache == null) {
                            resultCache = new HashMap<>();
                        }
                        resultCache.put(url, level);
                    }
                }
                handler.sendMessage(handler.obtainMessage(MSG_RESULT, new CachedResult(url, level, callback)));
            }
        });
    }

    private Integer check(UrlCheckRequest request, String url, String[] extras) throws Exception {
        String server = request.getServerUrl();
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        request.setCheckUrl(url);
        FlatBufferBuilder builder = new FlatBufferBuilder(256);
        if (!request.buildRequest(builder)) {
            return null;
        }
        byte key = request.getXORKey();
        byte[] body = xor(builder.sizedByteArray(), key);

        Uri.Builder target = Uri.parse(server).buildUpon();
        for (int i = 0; i < extras.length; i++) {
            if (extras[i] != null) {
                target.appendQueryParameter("e" + (i + 1), extras[i]);
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target.build().toString()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("X-Protocol-Version", String.valueOf(request.getProtocolVersion()));
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                answer.write(buf, 0, n);
            }
            in.close();
            UrlCheckResponseTable response = UrlCheckResponseTable.getRootAsUrlCheckResponse(
                    ByteBuffer.wrap(xor(answer.toByteArray(), key)));
            if (!url.equals(response.url())) {
                return null;
            }
            int level = response.level();
            return level >= 0 && level <= 3 ? level : null;
        } finally {
            conn.disconnect();
        }
    }

    public static byte[] xor(byte[] data, byte key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key);
        }
        return out;
    }
}
