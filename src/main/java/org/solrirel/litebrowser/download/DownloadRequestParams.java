package org.solrirel.litebrowser.download;

import android.app.DownloadManager;
import android.content.Context;

/**
 * What a download whose mime type is unknown needs for the HEAD request that finds it.
 */
public class DownloadRequestParams {
    public final Context context;
    public final DownloadManager.Request request;
    public final String url;
    public final String cookie;
    public final String userAgent;

    public DownloadRequestParams(Context context, DownloadManager.Request request, String url,
                                 String cookie, String userAgent) {
        this.context = context;
        this.request = request;
        this.url = url;
        this.cookie = cookie;
        this.userAgent = userAgent;
    }
}
