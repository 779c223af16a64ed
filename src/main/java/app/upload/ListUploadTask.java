/*
 * Uploads a raw event list on whatever thread runs it: the app id comes from the context, the list
 * is wrapped in a TimelineRefresher with channel 0, and an UploadRequest for the primary server
 * URL is executed with the shared retry listener, its error code going to the callback. Unlike
 * BundleUploadTask, it touches neither flag of the uploader it holds.
 */
package app.upload;

import app.core.ContextHolder;
import app.core.UploadParams;
import app.util.AppIdHelper;

import android.content.Context;

import java.util.List;

import org.galsatia.NetworkClient;
import org.galsatia.ZeusResponse;

public final class ListUploadTask implements Runnable {
    final AnalyticsUploader uploader;
    final List list;
    final UploadParams analytics;
    final AnalyticsUploader.UploadCallback callback;

    public ListUploadTask(final AnalyticsUploader uploader,
                            final List list,
                            final UploadParams analytics,
                            final AnalyticsUploader.UploadCallback callback) {
        this.uploader = uploader;
        this.list = list;
        this.analytics = analytics;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = ContextHolder.getContext();
        int appId = AppIdHelper.getAppId(context);
        TimelineRefresher dataSource = new TimelineRefresher(list, null, appId, 0);
        UploadRequest request = new UploadRequest(
                context,
                analytics,
                dataSource);
        NetworkClient client = new NetworkClient(context, request,
                new UploadConfigParser(context, dataSource));
        client.retryListener = AnalyticsUploader.codec;
        ZeusResponse response = client.execute();
        callback.onResult(response.errorCode);
    }
}
