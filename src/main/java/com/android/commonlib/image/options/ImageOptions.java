package com.android.commonlib.image.options;

/**
 * How an image is shown: the placeholder until it is loaded (0: none).
 */
public class ImageOptions {
    public int placeholderRes;
}
