package com.android.commonlib.loader.processor;

import android.graphics.Bitmap;

/**
 * Shows images as they are loaded.
 */
public class DefaultImageProcessor implements ImageProcessor {
    @Override
    public Bitmap process(Bitmap source) {
        return source;
    }
}
