package com.taldario.throne.card.usage.glidemodule;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.lanvavik.booster.gm.launchpad.glidemodel.AppIconFetcher;
import com.lanvavik.booster.gm.launchpad.glidemodel.AppIconModel;

import java.io.InputStream;

/**
 * Glide's loader of a PackageIconModel, after the launchpad's AppIconModelLoader: the installed
 * app's icon by package name, as a PNG stream.
 */
public final class PackageIconModelLoader implements ModelLoader<PackageIconModel, InputStream> {
    private final Context context;

    public PackageIconModelLoader(Context context) {
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public DataFetcher<InputStream> getResourceFetcher(PackageIconModel model, int width, int height) {
        return new AppIconFetcher(context, new AppIconModel(model.packageName));
    }

    static final class Factory implements ModelLoaderFactory<PackageIconModel, InputStream> {
        @Override
        public ModelLoader<PackageIconModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new PackageIconModelLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
