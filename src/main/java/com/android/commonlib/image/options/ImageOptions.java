package com.android.commonlib.image.options;

/**
 * How an image loads into its view: the placeholder shown until it is there (0: none).
 */
public class ImageOptions {
    public int placeholder;
}
