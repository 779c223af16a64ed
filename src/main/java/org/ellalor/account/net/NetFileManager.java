/*
 * Runs one asynchronous file transfer over an OkHttp client that each instance builds from its
 * Builder. download() fetches a URL into a local file, either directly or through a zip handler.
 * upload() posts a file as a multipart form. Timeouts, hostname check and interceptors are fixed
 * when the constructor builds the client, while download() and upload() read the other Builder
 * fields at call time. Download results arrive on OkHttp's worker thread and upload results are
 * posted to the main looper. Each started Call is stored by URL in a static map so cancel(url) can
 * abort it later.
 */
package org.ellalor.account.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okio.BufferedSink;
import okio.Okio;

import org.obvabex.common.utils.FileUtil;
import org.ellalor.account.core.contract.NotProguard;
import org.ellalor.account.core.net.CerHelper;
import org.ellalor.account.core.utils.SessionHelper;
import org.ellalor.account.core.utils.Utils;
import org.ellalor.account.net.impl.INetParser;
import org.ellalor.account.net.impl.INetStrategy;

/**
 * http上传文件、下载文件工具，请求为异步执行。
 * 下载的回调在子线程中调用，上传的回调切换到主线程中调用。
 */
@NotProguard
public class NetFileManager<T> {

    private static final String TAG = "NetFileManager";

    /**
     * Mutable settings that the manager keeps by reference, not by copy, so upload() setting
     * method to 36 is visible through the same Builder. The setters return the raw Builder type,
     * so chained calls lose the E parameter.
     */
    public static class Builder<E> {
        protected String url;
        /**
         * The constructor checks for 35 to decide whether to attach the download progress
         * interceptor; upload() overwrites it with 36.
         */
        protected int method = 35;
        /**
         * Must be set before download(), and its path needs a parent directory, because download()
         * calls getParentFile() on it directly.
         */
        public File downloadFilePath;
        protected Context mContext;
        protected INetParser<E> parser;
        protected HostnameVerifier hostnameVerifier;
        protected UINetFileCallback netFileCallback;
        /**
         * All three timeouts are in milliseconds: 5 s to connect and 300 s each for reads and
         * writes. The constructor applies them only once.
         */
        protected long connectTimeout = 5000L;
        protected long readTimeout = 300000L;
        protected long writeTimeout = 300000L;
        /**
         * Strategies run in insertion order: every request hook runs before the call and every
         * response hook runs after it.
         */
        protected List<INetStrategy> netStrategies;
        /**
         * Being a HashMap, the fields come out in hash order rather than insertion order, and a
         * repeated key keeps only its last value.
         */
        protected HashMap<String, String> mExtraParams;
        public File uploadFile;
        /**
         * Form field name of the file part. The file name sent is always uploadFile's name, even
         * when a zip handler supplies a different file.
         */
        protected String uploadFileKey;
        protected boolean showProgress;
        protected INetFileZipHandler netFileZipHandler;
        /**
         * With 17, download() sends a POST form carrying the params; any other value sends a GET
         * with no params. upload() always uses POST.
         */
        protected int requestMethod = 17;
        /**
         * When true, Utils.assembleBasicParams adds shared fields to the download POST form or to
         * the upload multipart body.
         */
        protected boolean enablePublicParams = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setDownloadFilePath(File filePath) {
            this.downloadFilePath = filePath;
            return this;
        }

        public Builder setParser(INetParser<E> parser) {
            this.parser = parser;
            return this;
        }

        public Builder setNetFileCallback(UINetFileCallback netFileCallback) {
            this.netFileCallback = netFileCallback;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder addNetStrategy(INetStrategy netStrategy) {
            if (netStrategies == null) {
                netStrategies = new ArrayList<>();
            }
            this.netStrategies.add(netStrategy);
            return this;
        }

        public Builder addParam(String key, String value) {
            if (mExtraParams == null) {
                mExtraParams = new HashMap<>();
            }
            mExtraParams.put(key, value);
            return this;
        }

        public Builder setUploadFile(String fileKey, File uploadFile) {
            this.uploadFile = uploadFile;
            this.uploadFileKey = fileKey;
            return this;
        }

        public Builder showProgress(boolean show) {
            this.showProgress = show;
            return this;
        }

        public Builder setNetFileZipHandler(INetFileZipHandler netFileZipHandler) {
            this.netFileZipHandler = netFileZipHandler;
            return this;
        }

        /**
         * Every call creates a new manager and a new OkHttp client over this same Builder
         * instance.
         */
        public NetFileManager build() {
            return new NetFileManager(this);
        }

        public Builder setRequestMethod(int method) {
            requestMethod = method;
            return this;
        }

        public Builder setEnablePublicParams(boolean enable) {
            enablePublicParams = enable;
            return this;
        }
    }

    private Builder<T> mBuilder;
    private OkHttpClient mHttpClient;

    /**
     * The strategy interceptor is an application interceptor and the progress one is a network
     * interceptor, so strategies rewrite the request before the progress wrapper ever sees the
     * response body.
     */
    private NetFileManager(Builder builder) {
        mBuilder = builder;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE means the logging interceptor is attached but records nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(mBuilder.connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(mBuilder.writeTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mBuilder.readTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(loggingInterceptor);
        if (mBuilder.hostnameVerifier != null) {  //host名字校验
            clientBuilder.hostnameVerifier(mBuilder.hostnameVerifier);
        }
        // 下载(method == 35)时打开下载进度报告
        if (builder.method == 35 && builder.showProgress) {
            // As a network interceptor it wraps the raw body, so progress is reported while
            // download() copies bytes from the connection into the file.
            Interceptor netInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    Response.Builder builder = originalResponse.newBuilder();
                    builder.body(new ProgressResponseBody(originalResponse.body(), mBuilder.netFileCallback));
                    return builder.build();
                }
            };
            clientBuilder.networkInterceptors().add(netInterceptor);
        }
        // 策略
        if (mBuilder.netStrategies != null && !mBuilder.netStrategies.isEmpty()) {
            // Installed only when at least one strategy was added before build().
            Interceptor netStrategyInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = null;
                    try {
                        // 处理请求策略
                        for (INetStrategy strategy : mBuilder.netStrategies) {
                            Request newRequest;
                            // A strategy that returns null leaves the request unchanged. Otherwise
                            // each strategy receives the request produced by the one before it.
                            newRequest = (Request)strategy.requestStrategy(request);
                            if (newRequest != null) {
                                request = newRequest;
                            }
                        }
                        // On the normal path this is the only network call the interceptor makes.
                        response = chain.proceed(request);
                        // 处理响应策略
                        for (INetStrategy strategy : mBuilder.netStrategies) {
                            strategy.responseStrategy(response);
                        }
                        return response;
                    } catch (Exception e) {
                        if (response != null) {
                            // A response strategy failed after the response arrived.
                            response.close();
                            throw new IOException(e);
                        }
                        // If a request strategy throws, the request is sent as it stood at that moment.
                        response = chain.proceed(request);
                    }

                    return response;
                }
            };
            clientBuilder.addInterceptor(netStrategyInterceptor);
        }
        mHttpClient = clientBuilder.build();
    }

    public static NetFileManager.Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * 下载文件
     */
    public void download() {
        // FORCE_NETWORK means a cached copy is never used, so the file always comes from the
        // server.
        Request.Builder requestBuilder = new Request.Builder().url(mBuilder.url).cacheControl(CacheControl.FORCE_NETWORK);
        final File file = mBuilder.downloadFilePath;
        // The result of mkdirs is ignored. If it fails, opening the file sink later throws an
        // IOException, which is reported as DOWNLOAD_FILE_UNZIP_FAILED.
        if (!file.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.getParentFile().mkdirs();
        }
        // The form is filled only for POST; for GET it is built but never sent.
        FormBody.Builder formBuilder = new FormBody.Builder();
        // requestMethod == 17 表示POST请求
        if (mBuilder.requestMethod == 17) {
            if (mBuilder.mExtraParams != null) {
                for (Map.Entry<String, String> entry : mBuilder.mExtraParams.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            if (mBuilder.enablePublicParams) {
                Utils.assembleBasicParams(mBuilder.mContext, formBuilder);
            }
        }
        // onInternalStart runs on the calling thread before enqueue, so it comes before every
        // other callback for this download.
        if (mBuilder.netFileCallback != null) {
            mBuilder.netFileCallback.onInternalStart();
        }
        Call call;
        if (mBuilder.requestMethod == 17) {
            call = mHttpClient.newCall(requestBuilder.method("POST", formBuilder.build()).build());
        } else {
            call = mHttpClient.newCall(requestBuilder.method("GET", (RequestBody) null).build());
        }
        // These callbacks run on OkHttp's dispatcher thread and are not posted to the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mBuilder.netFileCallback != null) {
                    mBuilder.netFileCallback.onInternalFailure(NetCode.NET_UNKNOWN_ERROR, e.getMessage());
                    mBuilder.netFileCallback.onInternalFinish();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null response is reported as NET_UNKNOWN_ERROR. Only exactly 200 counts as
                // success, so a 204 or 206, for example, takes the failure branch and passes that
                // code on.
                int code = response == null ? NetCode.NET_UNKNOWN_ERROR : response.code();
                if (response != null && code == 200) {
                    try {
                        // With a zip handler, writing the file is left entirely to it.
                        if (mBuilder.netFileZipHandler != null) {
                            mBuilder.netFileZipHandler.unzip(mBuilder.mContext, file, response);
                        } else {
                            ResponseBody body = response.body();
                            // The sink opens the file for writing, not appending, so any existing
                            // file at that path is overwritten.
                            BufferedSink fileSink = Okio.buffer(Okio.sink(file));
                            try {
                                fileSink.writeAll(Okio.buffer(body.source()));
                                fileSink.flush();
                            } finally {
                                // Both are closed in finally, so a failed copy still releases the
                                // file handle and the connection.
                                fileSink.close();
                                body.close();
                            }
                        }
                        if (mBuilder.netFileCallback != null) {
                            // With a parser, the success value is whatever parse(false, "")
                            // returns instead of the file; the response text is not passed to it.
                            if (mBuilder.parser != null) {
                                mBuilder.netFileCallback.onInternalSuccess(mBuilder.parser.parse(false, ""));
                            } else {
                                mBuilder.netFileCallback.onInternalSuccess(mBuilder.downloadFilePath);
                            }
                            mBuilder.netFileCallback.onInternalFinish();
                        }
                    } catch (IOException e) {
                        if (mBuilder.netFileCallback != null) {
                            mBuilder.netFileCallback.onInternalFailure(NetCode.DOWNLOAD_FILE_UNZIP_FAILED, e.getMessage());
                            mBuilder.netFileCallback.onInternalFinish();
                        }
                    } catch (NetException e) {
                        FileUtil.forceDelete(file);
                        if (mBuilder.netFileCallback != null) {
                            mBuilder.netFileCallback.onInternalFailure(NetCode.NET_PARSE_ERROR, e.getMessage());
                            mBuilder.netFileCallback.onInternalFinish();
                        }
                    }
                } else {
                    // On a non-200 response the body is never read, so it is closed here to
                    // release the connection.
                    if (response != null) {
                        response.close();
                    }
                    if (mBuilder.netFileCallback != null) {
                        mBuilder.netFileCallback.onInternalFailure(code, "");
                        mBuilder.netFileCallback.onInternalFinish();
                    }
                }
            }
        });
        // The map is created lazily and keyed by URL. A second transfer to the same URL replaces
        // the earlier entry, so cancel() reaches only the latest call.
        if (mCallMaps == null) {
            mCallMaps = new HashMap<>();
        }
        mCallMaps.put(mBuilder.url, new WeakReference<>(call));
    }

    /**
     * 以multipart表单上传文件。
     * <p>
     * 上传成功（200 <= code < 300）时将响应内容交给parser处理
     * @throws Exception 未设置上传文件或压缩失败时
     */
    public void upload() throws Exception {
        // A missing file is reported synchronously on the caller's thread through onFailure and
        // onFinish, not through the internal callbacks. A null file passes this check and reaches
        // the exception below.
        if (mBuilder.uploadFile != null && !mBuilder.uploadFile.exists()) {
            //文件不存在
            if (mBuilder.netFileCallback != null) {
                mBuilder.netFileCallback.onFailure(NetCode.FILE_NOT_EXIST,
                        "file not exist. path is " + mBuilder.uploadFile.getAbsolutePath());
                mBuilder.netFileCallback.onFinish();
            }
            return;
        }
        // Records the operation on the shared Builder. The client already exists, so this does not
        // change any interceptor.
        mBuilder.method = 36;
        Request.Builder requestBuilder = new Request.Builder().url(mBuilder.url);
        if (mBuilder.uploadFile == null) {
            throw new Exception("uploadFile has to be set");
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        File file = null;
        if (mBuilder.netFileZipHandler != null) {
            // The zip handler returns a separate temporary file, which the callbacks below delete
            // once the call completes.
            file = mBuilder.netFileZipHandler.zip(mBuilder.mContext, mBuilder);
        } else {
            file = mBuilder.uploadFile;
        }
        // The whole file becomes the part body, declared as multipart/form-data whatever its real
        // content is.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(mBuilder.uploadFileKey, mBuilder.uploadFile.getName(), fileBody);
        if (mBuilder.mExtraParams != null) {
            for (Map.Entry<String, String> entry : mBuilder.mExtraParams.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // Extra params go in before the file part and shared params after it, which fixes the
        // order of parts in the body.
        multipartBuilder.addPart(filePart);
        if (mBuilder.enablePublicParams) {
            Utils.assembleBasicParams(mBuilder.mContext, multipartBuilder);
        }
        // The extra params are also encoded and stored against the URL in CerHelper before the
        // request is sent.
        CerHelper.getInstance().putUploadParams(mBuilder.url,
                SessionHelper.encodeParams(mBuilder.mContext, mBuilder.mExtraParams));
        // Wrapping the upload body for progress depends only on showProgress. Download progress
        // also needs method to be 35 when the client is built.
        if (mBuilder.showProgress) {
            requestBuilder.method("POST", new ProgressRequestBody(multipartBuilder.build(), mBuilder.netFileCallback));
        } else {
            requestBuilder.method("POST", multipartBuilder.build());
        }
        //判断UINetFileCallback是否为空，
        final Handler handler;
        // The handler exists only when there is a callback. Every later handler.post sits behind
        // the same null check on the callback.
        if (mBuilder.netFileCallback != null) {
            handler = new Handler(Looper.getMainLooper());
            mBuilder.netFileCallback.onInternalStart();
        } else {
            handler = null;
        }
        final File finalFile = mBuilder.netFileZipHandler != null ? file : null;
        Call call = mHttpClient.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (mBuilder.netFileCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBuilder.netFileCallback.onInternalFailure(NetCode.NET_UNKNOWN_ERROR, e.getMessage());
                            mBuilder.netFileCallback.onInternalFinish();
                        }
                    });
                }
                // Without a zip handler, finalFile is null, so only the zip handler's temp file is
                // deleted here.
                if (finalFile != null && finalFile.exists()) {
                    finalFile.delete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any 2xx code counts as success. A non-2xx response produces no callback at all,
                // not even onInternalFinish.
                if (response != null && response.code() >= 200 && response.code() < 300) { //200 <=  code < 300都属于成功
                    if (mBuilder.netFileCallback != null) {
                        // The body is read into a string on the network thread, before posting,
                        // because the response is closed just below.
                        final String result = response.body().string();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mBuilder.parser != null) {
                                    try {
                                        mBuilder.netFileCallback.onInternalSuccess(mBuilder.parser.parse(false, result));
                                    } catch (NetException e) {
                                        // A parser failure passes on the exception's own error
                                        // code, and onInternalFinish still runs afterwards.
                                        mBuilder.netFileCallback.onInternalFailure(e.getErrorCode(), e.getMessage());
                                    }
                                } else {
                                    mBuilder.netFileCallback.onInternalSuccess(result);
                                }
                                mBuilder.netFileCallback.onInternalFinish();
                            }
                        });
                    }
                }
                // Closed whether or not the call succeeded, after the body string was taken.
                if (response != null) {
                    response.close();
                }
                if (finalFile != null && finalFile.exists()) {
                    finalFile.delete();
                }
            }
        });
        if (mCallMaps == null) {
            mCallMaps = new HashMap<>();
        }
        mCallMaps.put(mBuilder.url, new WeakReference<>(call));
    }

    /**
     * Shared by every manager. It holds weak references, so a call can be garbage collected, and
     * cancel() then finds null and does nothing.
     */
    static HashMap<String, WeakReference<Call>> mCallMaps;

    @NotProguard
    public static void cancel(String url) {
        if (mCallMaps != null) {
            WeakReference<Call> reference = mCallMaps.get(url);
            if (reference != null) {
                Call call = reference.get();
                if (call != null) {
                    try {
                        call.cancel();
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
    }

    /**
     * Retained only in source. GZIP is both the type NetFileZipHandler reports and the header
     * value it compares against.
     */
    @Retention(RetentionPolicy.SOURCE)
    @NotProguard
    public @interface OpType {
        /**
         * 缺省
         */
        String DEFAULT = "default";
        /**
         * gzip压缩
         */
        String GZIP = "gzip";
    }
}
