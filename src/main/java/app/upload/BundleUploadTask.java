/*
 * Uploads a single Bundle on whatever thread runs it: the app id is read from the context, the
 * bundle is wrapped in a TimelineRefresher with channel 0, and an UploadRequest for the primary
 * server URL is executed with the shared retry listener, its error code going to the callback. The
 * uploader's syncing flag is cleared only after the callback returns, so a callback that throws
 * leaves it set.
 */
package app.upload;

import app.core.ContextHolder;
import app.core.UploadParams;
import app.util.AppIdHelper;

import android.content.Context;
import android.os.Bundle;

import org.galsatia.NetworkClient;
import org.galsatia.ZeusResponse;

public final class BundleUploadTask implements Runnable {
    final AnalyticsUploader uploader;
    final Bundle bundle;
    final UploadParams analytics;
    final AnalyticsUploader.UploadCallback callback;

    public BundleUploadTask(final AnalyticsUploader uploader,
                            final Bundle bundle,
                            final UploadParams analytics,
                            final AnalyticsUploader.UploadCallback callback) {
        this.uploader = uploader;
        this.bundle = bundle;
        this.analytics = analytics;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = ContextHolder.getContext();
        int appId = AppIdHelper.getAppId(context);
        TimelineRefresher dataSource = new TimelineRefresher(null, bundle, appId, 0);
        UploadRequest request = new UploadRequest(
                context,
                analytics,
                dataSource);
        NetworkClient client = new NetworkClient(context, request,
                new UploadConfigParser(context, dataSource));
        client.retryListener = AnalyticsUploader.codec;
        ZeusResponse response = client.execute();
        callback.onResult(response.errorCode);
        uploader.syncing.set(false);
    }
}
