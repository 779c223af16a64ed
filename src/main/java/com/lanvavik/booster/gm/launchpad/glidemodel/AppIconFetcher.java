/*
 * Glide data fetcher that looks up an installed app by package name, normalizes its icon into a
 * Bitmap with IconBitmapUtils, and returns it as a PNG byte stream. getId returns the package
 * name, which Glide uses as the cache key.
 */
package com.lanvavik.booster.gm.launchpad.glidemodel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class AppIconFetcher implements DataFetcher {
    private Context context;
    private AppIconModel model;
    private final PackageManager packageManager;

    @Override
    public Object loadData(Priority priority) throws Exception {
        // A package that is not installed throws NameNotFoundException, which reaches Glide as a
        // failed load.
        ApplicationInfo ai = packageManager.getApplicationInfo(model
            .packageName, 0);
        Drawable drawable = ai.loadIcon(packageManager);
        Bitmap bmp = IconBitmapUtils.normalizeIcon(drawable, context);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the result.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    @Override
    public void cleanup() {

    }

    @Override
    public String getId() {
        return model.packageName;
    }

    /**
     * Nothing can be stopped; once loadData has started it runs to the end.
     */
    @Override
    public void cancel() {

    }

    public AppIconFetcher(Context context, AppIconModel model) {
        this.context = context;
        this.model = model;

        packageManager = context.getPackageManager();
    }
}
