/*
 * Native-ad callback that puts an ad's image onto a ShuffleView, preferring the icon drawable and
 * falling back to the main image; if neither has a drawable the view is left unchanged, and
 * failures are ignored.
 */
package com.dalrarel.shuffle;

import com.dalrarel.shuffle.widget.ShuffleView;

import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.RenderNativeAd;

public final class ShuffleImageListener implements NativeAdManager.NativeAdCallback {
    final ShuffleAdManager manager;
    final ShuffleView view;

    public ShuffleImageListener(ShuffleAdManager manager, ShuffleView view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void onLoaded(RenderNativeAd ad) {
        NativeImage iconImage = ad.getStaticNativeAd().getIconImage();
        if (iconImage != null && iconImage.getDrawable() != null) {
            view.setAdDrawable(iconImage.getDrawable());
        } else {
            NativeImage mainImage = ad.getStaticNativeAd().getMainImage();
            if (mainImage != null && mainImage.getDrawable() != null) {
                view.setAdDrawable(mainImage.getDrawable());
            }
        }
    }

    @Override
    public void onLoadFailed() {
    }
}
