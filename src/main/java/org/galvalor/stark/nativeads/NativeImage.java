package org.galvalor.stark.nativeads;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class NativeImage {

    private Drawable drawable;
    private String url;

    public NativeImage() {
    }

    public NativeImage(String url) {
        this(url, null);
    }

    public NativeImage(String url, Drawable drawable) {
        this.drawable = drawable;
        this.url = url;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null for a recycled bitmap so callers never draw it.
     */
    public Drawable getDrawable() {
        if (drawable != null) {
            BitmapDrawable t = (BitmapDrawable) drawable;
            // A drawable with no bitmap is still returned as is.
            if (t.getBitmap() != null && t.getBitmap().isRecycled()) {
                return null;
            }
        }
        return drawable;
    }

    public String getUrl() {
        return url;
    }

}
