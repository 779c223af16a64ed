package com.lanvavik.booster.gm.launchpad.glidemodel;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.InputStream;

/**
 * Installs the app-icon loader in Glide, once per process, so that Glide can load
 * {@link AppIconModel}s.
 */
public final class AppInstallUtils {
    private static boolean installed;

    private AppInstallUtils() {
    }

    /** Installs the loader when it is not yet; true once it is. */
    public static synchronized boolean isInstalled(Context context) {
        if (!installed) {
            Glide.get(context).register(AppIconModel.class, InputStream.class,
                    new AppIconModelLoader.AppIconModelLoaderFactory());
            installed = true;
        }
        return installed;
    }
}
