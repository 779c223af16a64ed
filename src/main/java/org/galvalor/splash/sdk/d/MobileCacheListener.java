package org.galvalor.splash.sdk.d;

import android.content.Context;

/** On mobile data: marks the URL as cached and stops the downloads that follow. */
public final class MobileCacheListener extends WifiCacheListener {

    public MobileCacheListener(Context context, String url) {
        super(context, url);
    }

    @Override
    public void onReady() {
        DownloadController.downloadStopped = true;
        super.onReady();
    }
}
