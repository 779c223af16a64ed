package org.galvalor.stark.nativeads.renderer;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.StaticNativeAd;

/**
 * The renderers a loader may use, asked in the order they were registered.
 */
public class AdRendererRegistry {
    private final List<NativeAdRenderer> renderers = new ArrayList<>();

    public void registerAdRenderer(NativeAdRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public NativeAdRenderer getRendererForAd(StaticNativeAd ad) {
        for (NativeAdRenderer renderer : renderers) {
            if (renderer.supports(ad)) {
                return renderer;
            }
        }
        return null;
    }
}
