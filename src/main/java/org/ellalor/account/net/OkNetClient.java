/*
 * Sends HTTP requests through one OkHttp client per instance and reports the outcome to a callback
 * on the main thread. Callers get an assembler from newAssembler, set the URL, body, method code,
 * callback, strategies and parser on it, and then call execute on the client that build returns.
 * The interceptor passes each outgoing request through the assembler's strategies, then passes the
 * response to them. execute checks connectivity, enqueues the call and records it in a static map
 * keyed by URL path, so cancel and cancelAll can reach calls that are still in flight.
 */
package org.ellalor.account.net;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.obvabex.common.net.NetworkInfoUtil;
import org.ellalor.account.core.AccountSDK;
import org.ellalor.account.core.constant.AlexConstant;
import org.ellalor.account.net.impl.INetAssembler;
import org.ellalor.account.net.impl.INetCallback;
import org.ellalor.account.net.impl.INetClient;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.account.net.impl.INetStrategy;

/**
 * Uses OkHttp's RequestBody as the body type for the generic client base.
 */
public class OkNetClient extends AbstractNetClient<RequestBody> {

    private static final String TAG = OkNetClient.class.getSimpleName();
    /**
     * Built once in the constructor and shared by every execute call on this instance.
     */
    OkHttpClient okHttpClient;


    Context mContext;
    /**
     * Static and shared by every instance. It is created lazily by ensureCallMaps and read or
     * written only while holding the class lock. Weak references let finished calls be
     * garbage-collected without removing their entries.
     */
    static HashMap<String, WeakReference<Call>> mCallMaps;

    public OkNetClient(Context context) {

        // The application context is kept instead of the caller's context, so an Activity is not
        // retained by this client.
        mContext = context.getApplicationContext();



        // Reads and writes time out after 30 seconds of inactivity, and connecting times out after
        // 10 seconds.
        OkHttpClient.Builder buililder =
            new OkHttpClient
            .Builder()
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .connectTimeout(10L, TimeUnit.SECONDS);

        buililder.followRedirects(true);

        // addInterceptor registers an application interceptor, which OkHttp runs once per call and
        // not again for each redirect.
        okHttpClient = buililder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                Response response;
                // Strategies are read from the current assembler when the call runs, so they only
                // take effect when addNetStrategy added at least one.
                if (netAssembler != null && netAssembler.netStrategies != null) {
                    try {
                        // A strategy returning null keeps the request built so far
                        for (INetStrategy strategy : netAssembler.netStrategies) {
                            Request newRequest = (Request) strategy.requestStrategy(request);
                            if (newRequest != null) {
                                request = newRequest;
                            }
                        }
                    } catch (Exception e) {
                        // If a request strategy throws, the request goes out as modified up to that
                        // point, and the strategy list is not cleared.
                        return chain.proceed(request);
                    }
                    // If a request strategy throws, the response strategies are skipped.
                    response = chain.proceed(request);
                    try {
                        for (INetStrategy strategy : netAssembler.netStrategies) {
                            strategy.responseStrategy(response);
                        }
                        // Clearing the list only after every response strategy succeeds keeps a
                        // strategy from being applied to later requests built on the same
                        // assembler.
                        netAssembler.netStrategies.clear();

                    } catch (Exception e) {
                        // If a response strategy throws, the response is kept and the strategy
                        // list is not cleared.
                    }
                } else {
                    response = chain.proceed(request);
                }
                return response;
            }
        }).hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        })
            .build();
    }

    /**
     * Created lazily, the first time a result must be posted from a non-main thread, and bound to
     * the main looper.
     */
    Handler handler;

    /**
     * Set by newAssembler; execute and the enqueued callbacks read their configuration from it.
     */
    AbstractNetAssembler<RequestBody> netAssembler;

    @Override
    public void execute() {
        // With no connectivity, no request is made. Strategies get a null response, and the
        // callback gets onFailure and then onFinish synchronously on the calling thread. onStart
        // is not called.
        if (!NetworkInfoUtil.isNetworkConnected(mContext)) {
            AccountSDK.getLogWatcher().log(3);
            if (AccountSDK.getAlexLogWatcher() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url_s", netAssembler.url);
                bundle.putString("result_code_s", "No network connection");
                AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_URL_REQUEST, bundle);
            }

            // Each strategy's exception is caught separately, so one failing strategy does not
            // keep the others from running.
            if (netAssembler.netStrategies != null) {
                for (INetStrategy strategy : netAssembler.netStrategies) {
                    try {
                        strategy.responseStrategy(null);
                    } catch (Exception e) {
                    }
                }
                netAssembler.netStrategies.clear();
            }
            if (netAssembler.callback != null) {
                netAssembler.callback.onFailure(NetCode.NET_CONNECTION_ERROR, "No network connection");
                netAssembler.callback.onFinish();
            }
            return;
        }

        final Request.Builder requestBuilder = new Request.Builder().url(netAssembler.url);

        // Method code 17 sends POST with the assembled body, and 34 sends GET. Any other code
        // leaves Request.Builder's default, which is GET.
        switch (netAssembler.method) {
            case 17:
                requestBuilder.method("POST", netAssembler.requestBody);
                break;
            case 34:
                requestBuilder.method("GET", null);
                break;
        }

        // onStart runs on the thread that calls execute, before the call is enqueued.
        if (netAssembler.callback != null) {
            netAssembler.callback.onStart();
        }

        Call call = okHttpClient.newCall(requestBuilder.build());
        // enqueue returns at once, and OkHttp invokes onFailure or onResponse later on one of its
        // dispatcher threads.
        call.enqueue(new Callback() {

            // The decoded body is kept in a field so the Runnable posted to the main thread can
            // read it after onResponse returns.
            String result = null;

            @Override
            public void onFailure(Call call, final IOException exception) {
                AccountSDK.getLogWatcher().log(2, exception.getMessage());
                // If this already runs on the main thread, the callback is invoked directly;
                // otherwise it is posted to the main looper, so callbacks always run on the main
                // thread.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (netAssembler.callback != null) {
                        netAssembler.callback.onFailure(NetCode.NET_UNKNOWN_ERROR, exception.getMessage());
                        netAssembler.callback.onFinish();
                    }
                } else {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (netAssembler.callback != null) {
                                netAssembler.callback.onFailure(NetCode.NET_UNKNOWN_ERROR, exception.getMessage());
                                netAssembler.callback.onFinish();
                            }
                        }
                    });
                }

                if (AccountSDK.getAlexLogWatcher() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url_s", netAssembler.url);
                    bundle.putString("result_code_s", exception.getMessage());
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_URL_REQUEST, bundle);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {

                AccountSDK.getLogWatcher().log(1);

                // The HTTP status code is not checked here, so any response that reaches
                // onResponse goes to the parser or to onSuccess.
                ResponseBody responseBody = response.body();
                MediaType mediaType = responseBody.contentType();
                // Falls back to UTF-8 when there is no media type or its charset cannot be
                // resolved.
                Charset charset = StandardCharsets.UTF_8;
                if (mediaType != null) {
                    try {
                        // charset(default) returns UTF-8 when the Content-Type has no charset
                        // parameter. Its exception for an unsupported charset name is caught,
                        // which leaves UTF-8 in place.
                        charset = mediaType.charset(StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        //Ignore
                    }
                }

                try {
                    // bytes() reads the whole body into memory and closes it. For example, bytes
                    // sent with "text/plain; charset=ISO-8859-1" are decoded as Latin-1.
                    result = new String(responseBody.bytes(), charset.name());
                } catch (Exception e) {
                    // A read or decode failure is reported on the thread running onResponse,
                    // without posting to the main looper, and no success log entry is written.
                    if (netAssembler.callback != null) {
                        netAssembler.callback.onFailure(NetCode.NET_UNKNOWN_ERROR, e.getMessage());
                        netAssembler.callback.onFinish();
                    }


                    AccountSDK.getLogWatcher().log(2, e.getMessage());
                    return;
                }
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (netAssembler.callback != null) {
                        try {
                            // Without a parser, the raw string goes to onSuccess. With one,
                            // parse(false, result) runs, and a NetException becomes onFailure with
                            // its own error code. onFinish follows in both cases.
                            if (netAssembler.parser == null) {
                                netAssembler.callback.onSuccess(result);
                            } else {
                                Object object = netAssembler.parser.parse(false, result);
                                netAssembler.callback.onSuccess(object);


                            }
                        } catch (NetException ex) {
                            netAssembler.callback.onFailure(ex.getErrorCode(), ex.getMessage());
                            AccountSDK.getLogWatcher().log(4, netAssembler.url);
                        }
                        netAssembler.callback.onFinish();
                    }
                } else {
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (netAssembler.callback != null) {
                                try {
                                    if (netAssembler.parser == null) {
                                        netAssembler.callback.onSuccess(result);
                                    } else {
                                        Object object = netAssembler.parser.parse(false, result);
                                        netAssembler.callback.onSuccess(object);
                                    }
                                } catch (NetException ex) {
                                    netAssembler.callback.onFailure(ex.getErrorCode(), ex.getMessage());
                                    AccountSDK.getLogWatcher().log(4, netAssembler.url);
                                }
                                netAssembler.callback.onFinish();
                            }
                        }
                    });
                }

                // This log entry is written on the OkHttp thread, possibly before the posted
                // callback has run.
                if (AccountSDK.getAlexLogWatcher() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url_s", netAssembler.url);
                    bundle.putString("result_code_s", "success");
                    AccountSDK.getAlexLogWatcher().log(AlexConstant.XALEX_URL_REQUEST, bundle);
                }
            }
        });
        ensureCallMaps();
        Uri uri = Uri.parse(netAssembler.url);
        if (uri.getPath() != null) {
            synchronized (OkNetClient.class) {
                mCallMaps.put(uri.getPath(), new WeakReference<Call>(call));
            }
        }
    }




    /**
     * Double-checked creation under the class lock, so concurrent callers create only one map.
     */
    private static void ensureCallMaps() {
        if (mCallMaps == null) {
            synchronized (OkNetClient.class) {
                if (mCallMaps == null) {
                    mCallMaps = new HashMap<>();
                }
            }
        }
    }

    /**
     * Prefixes "/v2/" when the argument lacks it, so cancel("login") looks up "/v2/login". Only
     * the newest call registered for that path can be cancelled, and only if it has not been
     * collected or already cancelled.
     */
    public static void cancel(String url) {
        if (mCallMaps == null || mCallMaps.isEmpty())
            return;

        if (!url.contains("/v2/")) {
            url = "/v2/" + url;
        }

        WeakReference<Call> reference;
        synchronized (OkNetClient.class) {
            reference = mCallMaps.get(url);
        }
        if (reference == null || reference.get() == null
            || reference.get().isCanceled())
            return;
        reference.get().cancel();
    }

    /**
     * Iterates under the class lock so no entries are added during iteration. Entries whose calls
     * were collected or already cancelled are skipped.
     */
    public static void cancelAll() {
        if (mCallMaps == null || mCallMaps.isEmpty())
            return;
        synchronized (OkNetClient.class) {
            for (Map.Entry<String, WeakReference<Call>> entry : mCallMaps.entrySet()) {
                if (entry == null || entry.getValue() == null)
                    continue;
                Call call = entry.getValue().get();
                if (call == null || call.isCanceled())
                    continue;
                call.cancel();
            }
        }
    }


    /**
     * Replaces the client's current assembler, so one instance holds one pending configuration at
     * a time.
     */
    @Override
    public INetAssembler<RequestBody> newAssembler() {
        netAssembler = new OkNetAssembler(this);
        return netAssembler;
    }

    /**
     * Fluent builder whose setters store values in fields inherited from the base assembler; the
     * enclosing client reads those fields.
     */
    static class OkNetAssembler extends AbstractNetAssembler<RequestBody> {

        public OkNetAssembler(INetClient netClient) {
            super(netClient);
        }

        @Override
        public OkNetAssembler url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public OkNetAssembler requestBody(RequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        @Override
        public OkNetAssembler method(int method) {
            this.method = method;
            return this;
        }

        @Override
        public OkNetAssembler callback(INetCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public INetAssembler addNetStrategy(INetStrategy strategy) {
            // A null strategy is ignored. The list is created on first use and keeps insertion
            // order, which is the order the interceptor applies the strategies in.
            if (strategy != null) {
                if (netStrategies == null) {
                    netStrategies = new ArrayList<>();
                }
                netStrategies.add(strategy);
            }
            return this;
        }


        @Override
        public INetAssembler parser(INetParser parser) {
            this.parser = parser;
            return this;
        }

        /**
         * Returns the client passed to the constructor, so a chain of setters ends at the object
         * whose execute sends the request.
         */
        @Override
        public INetClient build() {
            return netClient;
        }
    }


}
