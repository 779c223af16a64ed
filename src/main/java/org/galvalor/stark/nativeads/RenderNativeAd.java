package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.nativeads.renderer.NativeAdRenderer;

/**
 * A native ad that draws itself through the renderer chosen for it.
 */
public class RenderNativeAd extends NativeAd {
    private final NativeAdRenderer renderer;

    public RenderNativeAd(Context context, String adUnitId, StaticNativeAd staticNativeAd, NativeAdRenderer renderer) {
        super(context, adUnitId, staticNativeAd);
        this.renderer = renderer;
    }

    public View createAdView(ViewGroup parent) {
        return renderer.createAdView(mContext, parent);
    }

    /**
     * Registers the ad's impression and click handling on a view from createAdView.
     */
    public void prepare(View adView) {
        if (!mIsDestroyed) {
            mBaseNativeAd.prepare(renderer.createViewHolder(adView));
        }
    }

    public void renderAdView(View adView) {
        if (!mIsDestroyed) {
            renderer.renderAdView(adView, getStaticNativeAd());
        }
    }

    /** Also releases the loaded ad this one was made from, so an ad of the same content may follow. */
    @Override
    public void destroy() {
        super.destroy();
        AdDeduplicator.getInstance().release(this);
    }
}
