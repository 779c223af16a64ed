/*
 * Sends one HTTP request described by an IZeusRequest through OkHttp, either blocking in execute()
 * or queued in executeAsync(), and turns the reply into a ZeusResponse with the supplied parser.
 * The constructor links the request, the parser and a per-instance NetworkStats. It also creates
 * one static base client on first use, and each instance derives its own client from it. Both
 * paths call markStart, build the request with a browser-style User-Agent, record response timing
 * into the stats, and finish by handing those stats to every registered StatsListener. The async
 * path can re-send once after a failure when retry is enabled and the device reports a network
 * connection.
 */
package org.galsatia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.sp.InnerSharedPref;
import org.galsatia.device.SessionStat;
import org.galsatia.device.UserAgentUtils;
import org.galsatia.model.IZeusRequest;
import org.galsatia.parser.IZeusResponseParser;

/**
 * NetworkClient wraps a http client and runs an IZeusRequest synchronously
 * with execute() or asynchronously with executeAsync().
 */
public final class NetworkClient<T> {

    /**
     * Shared by all instances and guarded by synchronizing on the list itself, both when adding
     * and when dispatching.
     */
    private static final List<StatsListener> statsListeners = new ArrayList<StatsListener>();

    /**
     * shared base client.
     */
    private static OkHttpClient sharedClient;

    private final Context context;
    /**
     * real http client object.
     */
    private OkHttpClient client;

    /**
     * Handed to the async path and notified each time a failed call is re-sent; execute() does not
     * use it.
     */
    public RetryListener retryListener;
    private IZeusResponseParser<T> parser;
    private IZeusRequest request;
    private NetworkStats sessionStats;
    /**
     * When true, executeAsync allows one re-send after a failure.
     */
    private boolean retryEnabled;

    public NetworkClient(Context context, IZeusRequest request, IZeusResponseParser<T> parser) {
        this(context, request, parser, false);
    }

    public NetworkClient(Context context, IZeusRequest request, IZeusResponseParser<T> parser,
                         boolean retry) {
        this.context = context;
        retryEnabled = retry;
        this.parser = parser;
        this.request = request;
        sessionStats = new NetworkStats();

        // Cross-links the objects so that the request can reach this client and the same
        // NetworkStats that dispatchStats later reports.
        parser.setRequest(request);
        request.setNetworkLayer(this);
        request.setRequestSession(sessionStats);
        String mn = request.getModuleName();
        // A null or empty module name keeps the default in NetworkStats.
        if (!TextUtils.isEmpty(mn)) {
            sessionStats.moduleName = mn;
        }

        // Built on the first construction and reused by later instances, so every derived client
        // starts from the same timeouts and redirect settings.
        if (sharedClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            builder.followSslRedirects(true);
            builder.followRedirects(true);
            sharedClient = builder.build();
        }

        // newBuilder keeps the base client's settings and adds this request as a network
        // interceptor, so it sees the request as it goes on the wire.
        client = sharedClient.newBuilder().addNetworkInterceptor(request).build();
    }

    /**
     * add a listener for stats, an instance that was already added is not added again.
     * @param listener
     */
    public static void addStatsListener(StatsListener listener) {
        synchronized (statsListeners) {
            if (!statsListeners.contains(listener)) {
                statsListeners.add(listener);
            }
        }
    }

    /**
     * Finishes the timing before notifying: the total time since markStart, and the time since the
     * response arrived only if recordResponse ran (responseElapsed is no longer -1). For example,
     * errorCode -1 with status 0 gives resultCode "-1_0".
     */
    private static void dispatchStats(NetworkStats stats, ZeusResponse<?> response) {
        stats.totalDuration = SystemClock.elapsedRealtime() - stats.startElapsed;
        if (stats.responseElapsed >= 0) {
            stats.postResponseTime = SystemClock.elapsedRealtime() - stats.responseElapsed;
        }
        stats.resultCode = response.errorCode + "_" + response.statusCode;
        // Listeners run on the calling thread, which for async calls is an OkHttp callback thread.
        synchronized (statsListeners) {
            for (StatsListener listener : statsListeners) {
                listener.onStats(stats);
            }
        }
    }

    /**
     * Records the URL in the stats and forces a network fetch that bypasses the HTTP cache. It
     * then replaces the User-Agent with one built from the OS release (or "1.0" when empty), the
     * default locale, the device model and the build ID, passed through UserAgentUtils.sanitize.
     */
    private Request buildRequest(IZeusRequest request) {
        HttpUrl httpUrl = request.getRequestUrl();
        sessionStats.requestUrl = httpUrl.toString();
        Request.Builder builder = new Request.Builder()
                .url(httpUrl)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .removeHeader("User-Agent");
        StringBuilder uaSB = new StringBuilder("Mozilla/5.0 (Linux; Android ");
        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version)) {
            uaSB.append(version);
        } else {
            uaSB.append("1.0");
        }
        uaSB.append("; ");
        uaSB.append(Locale.getDefault().toString());
        uaSB.append("; ");
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            uaSB.append(model);
        }
        uaSB.append(" Build/");
        uaSB.append(Build.ID);
        uaSB.append(") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0");
        uaSB.append(" Mobile Safari/537.36");
        builder = builder.header("User-Agent", UserAgentUtils.sanitize(uaSB.toString()));
        // add extra headers
        request.configRequestBuilder(builder);
        // The request's own hooks run last, so they can change any header set above.
        request.configRequest(builder);
        return builder.build();
    }

    /**
     * normal http call
     * @return a ZeusResponse
     */
    @WorkerThread
    public final ZeusResponse<T> execute() {
        // Sets the start times that dispatchStats measures the total duration from.
        sessionStats.markStart();
        ZeusResponse<T> response = null;
        Response resp = null;
        try {
            Request httpRequest = buildRequest(request);
            Call call = client.newCall(httpRequest);
            // sync call
            resp = call.execute();

            sessionStats.recordResponse(resp);
            // Stores the latest send delay and wait time for each URL in private preferences under
            // keys from SessionStat.buildPrefKey; apply() writes them without blocking this
            // thread.
            SharedPreferences pref = InnerSharedPref.getSharedPreferences(
                    context, "pref_session_stat", Context.MODE_PRIVATE);
            String url = request.getRequestUrl().toString();
            pref.edit().putLong(SessionStat.buildPrefKey(url, "pref_l_c_t"),
                    sessionStats.sendDelay)
                    .putLong(SessionStat.buildPrefKey(url, "pref_l_r_t"),
                            sessionStats.waitDuration).apply();

            // OkHttp reports -1 here when the body size is unknown.
            ResponseBody body = resp.body();
            if (body != null) {
                sessionStats.contentLength = body.contentLength();
            }
            response = parser.parser(resp);
            // The response is closed right after parsing, so the parser has to read whatever body
            // it needs inside parser().
            resp.close();
            dispatchStats(sessionStats, response);
        } catch (Exception e) {
            // Any exception, including one thrown by the parser, becomes errorCode -1 with the
            // HTTP code if a response arrived, otherwise 0.
            response = new ZeusResponse<T>(-1,
                    resp != null ? resp.code() : 0, e);
        }
        // A non-zero code is reported here, which covers the exception path where dispatchStats
        // inside the try was never reached.
        if (response.errorCode != 0) {
            dispatchStats(sessionStats, response);
        }
        return response;
    }

    /**
     * normal async http call with callback
     * @param callback
     *            callback
     */
    public final void executeAsync(ResponseCallback<T> callback) {
        // Each call creates a new RetryingCallback built from the shared base client, not from
        // this instance's client.
        sessionStats.markStart();
        RetryingCallback call = new RetryingCallback(context, request, retryListener,
                sharedClient, callback, retryEnabled);
        call.startCall();
    }

    /**
     * async call with retry
     */
    private final class RetryingCallback implements Callback {

        private OkHttpClient callClient;
        private ResponseCallback<T> callback;
        /**
         * Counts re-sends; onFailure allows at most one.
         */
        private int retryCount;
        private boolean retryEnabled;
        private RetryListener retryListener;
        private Context context;
        private IZeusRequest request;

        RetryingCallback (Context context, IZeusRequest req, RetryListener l, OkHttpClient c,
                          ResponseCallback<T> cb, boolean retryEnabled) {
            callback = cb;
            callClient = c.newBuilder().addNetworkInterceptor(req).build();
            this.retryEnabled = retryEnabled;
            this.context = context;
            request = req;
            retryListener = l;
        }

        /**
         * Rebuilds the request on every attempt, so a retry picks up the current URL and headers
         * from the IZeusRequest. Errors while building go straight to onError without dispatching
         * stats.
         */
        final void startCall() {
            try {
                Request httpRequest = buildRequest(request);
                RequestBody body = httpRequest.body();
                if (body != null) {
                    long contentLength = body.contentLength();
                    // Only positive lengths are passed on, which skips -1 (unknown) and empty
                    // bodies. setExpectedLength keeps the first value, so a retry does not
                    // overwrite it.
                    if (contentLength > 0) {
                        sessionStats.setExpectedLength(contentLength);
                    }
                }
                Call call = callClient.newCall(httpRequest);
                call.enqueue(this);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }

        @Override
        public final void onFailure(Call call, IOException e) {
            // For example, with retry enabled and a connection reported, the first failure sets
            // retryCount to 1 and re-sends; a second failure fails this check and reports the
            // error.
            if (retryEnabled && retryCount < 1
                    && NetworkInfoUtil.isNetworkConnected(context)) {
                retryCount++;
                if (retryListener != null) {
                    retryListener.onRetry();
                }
                startCall();
            } else {
                if (callback != null) {
                    callback.onError(e);
                }
                // A final failure records -1 for both codes, giving resultCode "-1_-1".
                ZeusResponse<T> response = new ZeusResponse<T>(-1, -1, e);
                dispatchStats(sessionStats, response);
            }
        }

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            // Every HTTP status arrives here, including error statuses. The parser's ZeusResponse
            // decides whether the result counts as an error, and onSuccess receives it either way.
            ResponseBody body = response.body();
            if (body != null) {
                sessionStats.contentLength = body.contentLength();
            }
            sessionStats.recordResponse(response);
            ZeusResponse<T> resp = parser.parser(response);
            if (callback != null) {
                callback.onSuccess(resp);
            }
            dispatchStats(sessionStats, resp);
        }
    }
}
