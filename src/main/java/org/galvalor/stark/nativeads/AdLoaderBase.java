/*
 * Base for single-ad loaders: holds the NativeAdListener that subclasses notify, and declares the
 * load, destroy and readiness hooks they implement.
 */
package org.galvalor.stark.nativeads;

import org.galvalor.stark.nativeads.Listener.NativeAdListener;

public abstract class AdLoaderBase {
    protected NativeAdListener listener;

    public void setListener(NativeAdListener mNativeAdListener) {
        this.listener = mNativeAdListener;
    }

    public abstract void loadAd();

    public abstract void destroy();

    public abstract boolean isReady();
}
