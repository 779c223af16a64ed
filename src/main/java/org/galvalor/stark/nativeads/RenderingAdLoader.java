/*
 * Wraps a StarkNativeLoader and turns each loaded native ad into a RenderNativeAd paired with a
 * renderer. The constructor builds the loader with the same context and parameters and installs
 * the inner listener. Each loaded ad is checked for static content and matched to a renderer from
 * the registry, falling back to a static renderer built from the view binder, before it is handed
 * to renderListener.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.Listener.RenderNativeAdListener;
import org.galvalor.stark.nativeads.renderer.AdRendererRegistry;
import org.galvalor.stark.nativeads.renderer.NativeAdRenderer;
import org.galvalor.stark.nativeads.renderer.StaticNativeAdRenderer;

final class RenderingAdLoader {
    AdRendererRegistry rendererRegistry;
    Context context;
    AdLoaderParameters params;
    RenderNativeAdListener renderListener;
    StarkNativeLoader loader;

    private RenderAdListener listener;

    public RenderingAdLoader(Context context, AdLoaderParameters params) {
        this.context = context;
        this.params = params;
        rendererRegistry = new AdRendererRegistry();

        listener = new RenderAdListener();
        loader = new StarkNativeLoader(context, params);
        loader.setListener(listener);
    }

    final class RenderAdListener implements NativeAdListener {
        private RenderingAdLoader owner = RenderingAdLoader.this;

        @Override
        public void onNativeLoad(NativeAd ad) {
            // An ad without static content is reported as an UNSPECIFIED failure instead of being
            // passed on.
            if (ad == null || ad.getStaticNativeAd() == null) {
                onNativeFail(NativeErrorCode.UNSPECIFIED);
                return;
            }

            final StaticNativeAd staticNativeAd = ad.getStaticNativeAd();
            NativeAdRenderer renderer = owner.rendererRegistry.getRendererForAd(staticNativeAd);
            if (renderer == null) {
                renderer = new StaticNativeAdRenderer(owner.params.getViewBinder());
            }
            if (owner.renderListener != null) {
                RenderNativeAd renderAd = new RenderNativeAd(owner.context, owner.params.getUnitId(), staticNativeAd, renderer);
                owner.renderListener.onNativeLoad(renderAd);
                // Clearing the listener after delivery means at most one ad reaches it until
                // renderListener is set again. Failures do not clear it.
                owner.renderListener = null;
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            if (owner.renderListener != null) {
                owner.renderListener.onNativeFail(errorCode);
            }
        }
    }
}
