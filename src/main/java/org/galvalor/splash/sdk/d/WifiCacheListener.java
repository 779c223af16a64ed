package org.galvalor.splash.sdk.d;

import android.content.Context;

import org.galvalor.splash.sdk.g.SpUtil;
import org.galvalor.splash.sdk.imageload.ImageReadyTarget;

/** Marks a splash-window URL as cached once its download is done. */
public class WifiCacheListener implements ImageReadyTarget.OnReadyListener {
    final Context context;
    final String url;

    public WifiCacheListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onReady() {
        SpUtil.putBoolean("splash_window_file_name", context, url, true);
    }
}
