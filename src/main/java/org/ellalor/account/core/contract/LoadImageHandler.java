package org.ellalor.account.core.contract;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

@NotProguard
public interface LoadImageHandler {
    void loadImage(Context context, ImageView imageView, String url);

    void loadImage(Context context, ImageView imageView, String url, Drawable placeholder);

    void loadCircleImage(Context context, ImageView imageView, String url, Drawable placeholder);

    void loadRoundImage(Context context, ImageView imageView, String url, Drawable placeholder);
}
