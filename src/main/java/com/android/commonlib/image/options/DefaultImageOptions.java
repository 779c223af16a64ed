package com.android.commonlib.image.options;

import com.bellanor.cleaner.R;

/**
 * App icons: the default app icon until the image is there.
 */
public class DefaultImageOptions extends ImageOptions {

    public DefaultImageOptions() {
        placeholder = R.drawable.default_apk_icon;
    }
}
