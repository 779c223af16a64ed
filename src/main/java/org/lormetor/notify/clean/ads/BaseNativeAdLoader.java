/*
 * Template for a cached native ad loader. Subclasses decide whether loading is enabled, build the
 * library loader and record when a load is attempted. This class keeps the last loaded ad and
 * forwards each load result to the listeners in the list. loadAd reuses one lazily created loader
 * and requests a new ad only when the cached one is missing, expired or already shown. destroy
 * releases the loader but discards the cached ad only once it is spent, so an unshown, unexpired
 * ad survives.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;

public abstract class BaseNativeAdLoader {

    protected Context context;
    /**
     * Listeners are called in list order on each result, and null entries are skipped.
     */
    List<NativeAdListener> listeners;

    private NativeAdLoader loader;
    protected NativeAd nativeAd;

    public void loadAd() {
        if (!isEnabled()) {
            return;
        }
        // A request already in flight blocks a second one, and then the load time is not recorded
        // either.
        if (loader != null && loader.isLoading()) {
            return;
        }
        // This runs before the freshness check, so the time is also written when the cached ad is
        // still usable and no request follows.
        recordLoadTime();
        if (nativeAd == null || nativeAd.isExpired() || nativeAd.isRecordedImpression()) {
            if (loader == null) {
                loader = createLoader();
            }
            // The listener is set again on every request; it stores the new ad in the outer field
            // before fanning out, so getNativeAd already returns it inside the listener callbacks.
            loader.setNativeAdListener(new NativeAdListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    if (nativeAd != null) {
                        BaseNativeAdLoader.this.nativeAd = nativeAd;
                        if (!listeners.isEmpty()) {
                            int size = listeners.size();
                            for (int i = 0; i < size; i++) {
                                NativeAdListener l = listeners.get(i);
                                if (l != null) {
                                    l.onNativeLoad(nativeAd);
                                }
                            }
                        }
                    } else {
                        // A null ad from the library becomes a NETWORK_NO_FILL failure, so
                        // listeners always get one of the two callbacks.
                        onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode e) {
                    if (!listeners.isEmpty()) {
                        int size = listeners.size();
                        for (int i = 0; i < size; i++) {
                            NativeAdListener l = listeners.get(i);
                            if (l != null) {
                                l.onNativeFail(e);
                            }
                        }
                    }
                }
            });
            loader.loadAd();
        }
    }

    public BaseNativeAdLoader(Context context) {
        this.context = context;
        listeners = new ArrayList<>(5);
    }

    public final NativeAd getNativeAd() {
        return nativeAd;
    }

    public final void destroy() {
        if (loader != null) {
            // The listener is detached before destroying, so a late result cannot repopulate
            // nativeAd or reach listeners.
            loader.setNativeAdListener(null);
            loader.destroy();
            loader = null;
        }
        if (nativeAd != null) {
            // An ad that is neither shown nor expired is kept, so getNativeAd can still return it
            // after destroy.
            if (nativeAd.isRecordedImpression() || nativeAd.isExpired()) {
                nativeAd.setNativeEventListener(null);
                nativeAd.clear(null);
                nativeAd.destroy();
                nativeAd = null;
            }
        }
    }

    protected abstract boolean isEnabled();

    protected abstract NativeAdLoader createLoader();

    protected abstract void recordLoadTime();
}
