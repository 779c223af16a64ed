/*
 * Glide model loader that turns an AppIconModel into an AppIconFetcher. Its factory owns one
 * ModelCache with room for 500 entries and shares it with every loader it builds. That cache lets
 * an equal model be reused as the same instance before a fetcher is made.
 */
package com.lanvavik.booster.gm.launchpad.glidemodel;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public final class AppIconModelLoader
        implements ModelLoader {
    private Context context;
    private final ModelCache<AppIconModel, AppIconModel> cache;

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        AppIconModel appIconModel = (AppIconModel) model;
        // With a null cache, each request gets a fetcher for the model it passed in.
        if (cache != null) {
            AppIconModel result = cache.get(appIconModel, 0, 0);
            if (result == null) {
                cache.put(appIconModel, 0, 0, appIconModel);
            } else {
                appIconModel = result;
            }
        }
        return new AppIconFetcher(context, appIconModel);
    }

    public AppIconModelLoader(Context context,
                              ModelCache<AppIconModel, AppIconModel> cache) {
        this.context = context;
        this.cache = cache;
    }

    public static final class AppIconModelLoaderFactory implements
            ModelLoaderFactory<AppIconModel, InputStream> {
        /**
         * Created once per factory instance and shared by each loader from build, so entries last
         * across loaders.
         */
        private final ModelCache<AppIconModel, AppIconModel> cache = new ModelCache<>(
                500);

        @Override
        public void teardown() {

        }

        @Override
        public ModelLoader<AppIconModel, InputStream> build(Context context,
                                                            GenericLoaderFactory factories) {
            return new AppIconModelLoader(context, cache);
        }
    }
}
