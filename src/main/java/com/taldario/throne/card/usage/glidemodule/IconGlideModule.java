package com.taldario.throne.card.usage.glidemodule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.lanvavik.booster.gm.launchpad.glidemodel.AppIconModel;
import com.lanvavik.booster.gm.launchpad.glidemodel.AppIconModelLoader;

import java.io.InputStream;

/**
 * The app's Glide module, named in the manifest: Glide loads installed apps' icons for the usage
 * card and the suggested apps (PackageIconModel) and for the launchpad (AppIconModel).
 */
public final class IconGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(PackageIconModel.class, InputStream.class, new PackageIconModelLoader.Factory());
        glide.register(AppIconModel.class, InputStream.class, new AppIconModelLoader.AppIconModelLoaderFactory());
    }
}
