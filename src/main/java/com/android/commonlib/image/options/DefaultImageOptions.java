package com.android.commonlib.image.options;

/**
 * The plain way of showing an image: no placeholder.
 */
public class DefaultImageOptions extends ImageOptions {
}
