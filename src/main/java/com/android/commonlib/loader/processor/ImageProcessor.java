package com.android.commonlib.loader.processor;

import android.graphics.Bitmap;

/**
 * A step applied to a loaded image before it is shown.
 */
public interface ImageProcessor {
    Bitmap process(Bitmap source);
}
