package org.galvalor.stark.nativeads.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;

/**
 * Builds and fills the view of a rendered native ad.
 */
public interface NativeAdRenderer {
    View createAdView(Context context, ViewGroup parent);

    StaticNativeViewHolder createViewHolder(View adView);

    void renderAdView(View adView, StaticNativeAd ad);

    boolean supports(BaseNativeAd ad);
}
