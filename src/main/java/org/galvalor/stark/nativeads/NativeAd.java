/*
 * Wraps one loaded BaseNativeAd with view binding, lifecycle flags and event forwarding. The
 * constructor collects the ad's impression and click tracker URLs into sets and registers itself
 * as the base ad's event listener. Base-ad impressions and clicks then update this wrapper's
 * flags, reach any NativeEventListener set by the caller, and are reported to
 * NativeAdSourceEventDispatcher with the ad unit id and source type. Callers bind views with
 * prepare, may clear them, and end with destroy, after which prepare, clear, impression and click
 * handling do nothing.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.f.NativeAdSourceEventDispatcher;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeAd {

    protected final Set<String> mClickTrackers;

    protected final BaseNativeAd mBaseNativeAd;

    protected final Set<String> mImpressionTrackers;

    protected final Context mContext;
    protected final String mAdUnitId;

    /**
     * These flags only go from false to true, and nothing in this class resets them.
     */
    protected boolean mRecordedImpression;
    protected boolean mIsDestroyed;
    protected boolean mIsClicked;

    protected NativeEventListener mNativeEventListener;

    public NativeAd(Context context, String adUnitId, BaseNativeAd baseNativeAd) {
        // Keeps the application context, so the wrapper holds no reference to the passed context
        // itself.
        mContext = context.getApplicationContext();
        mAdUnitId = adUnitId;
        // The sets merge the single tracking URL with the list and drop duplicates; for example, a
        // URL u plus the list [u, v] stores {u, v}.
        mImpressionTrackers = new HashSet<String>();
        mImpressionTrackers.add(baseNativeAd.getImpressionTrackingUrl());
        mImpressionTrackers.addAll(baseNativeAd.getImpressionTrackers());
        mClickTrackers = new HashSet<String>();
        mClickTrackers.add(baseNativeAd.getClickTrackingUrl());
        mClickTrackers.addAll(baseNativeAd.getClickTrackers());
        mBaseNativeAd = baseNativeAd;
        final NativeAd nativeAd = this;
        // The dispatcher hears every callback, including repeated impressions, while
        // recordImpression passes only the first impression on to mNativeEventListener.
        mBaseNativeAd.setNativeEventListener(new BaseNativeAd.EventListener() {
            @Override
            public final void onImpression() {
                NativeAd.this.recordImpression(null);
                NativeAdSourceEventDispatcher.getInstance().onAdImpressed(nativeAd.mAdUnitId, nativeAd.getCustomEventType());

            }

            @Override
            public final void onClick() {
                NativeAd.this.handleClick(null);
                NativeAdSourceEventDispatcher.getInstance().onAdClicked(nativeAd.mAdUnitId, nativeAd.getCustomEventType());
            }
        });
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("\n");
        sb.append("impressionTrackers:").append(mImpressionTrackers).append("\n");
        sb.append("clickTrackers:").append(mClickTrackers).append("\n");
        sb.append("recordedImpression:").append(mRecordedImpression).append("\n");
        sb.append("isClicked:").append(mIsClicked).append("\n");
        sb.append("isDestroyed:").append(mIsDestroyed).append("\n");
        return sb.toString();
    }

    public void setNativeEventListener(NativeEventListener nativeEventListener) {
        mNativeEventListener = nativeEventListener;
    }


    public CustomEventType getCustomEventType() {
        return mBaseNativeAd.getCustomEventType();
    }


    public CustomEventType getMediationEventType() {
        return mBaseNativeAd.getMediationEventType();
    }


    /**
     * Casts the base ad. isExpired, getPlacementId, isBanner, isInstallOffer, getGPStarRating and
     * destroy all depend on this cast, so a base ad of another type makes them throw
     * ClassCastException.
     */
    public StaticNativeAd getStaticNativeAd() {
        return (StaticNativeAd) mBaseNativeAd;
    }

    public String getAdUnitId() {
        return this.mAdUnitId;
    }


    public String getPlacementId() {
        return getStaticNativeAd().getPlacementId();
    }


    public boolean isExpired() {
        return getStaticNativeAd().isExpired();
    }


    public boolean isRecordedImpression() {
        return mRecordedImpression;
    }


    public boolean isDestroyed() {
        return mIsDestroyed;
    }


    public boolean isClicked() {
        return mIsClicked;
    }


    /**
     * Builds a view holder from the binder's main view and hands it to the base ad; this is
     * skipped once the ad is destroyed.
     */
    public void prepare(ViewBinder viewBinder) {
        if (!mIsDestroyed) {
            StaticNativeViewHolder staticNativeViewHolder = StaticNativeViewHolder.fromViewBinder(viewBinder.mainView, viewBinder);
            mBaseNativeAd.prepare(staticNativeViewHolder);
        }
    }


    public boolean isBanner() {
        return getStaticNativeAd().isBannerType();
    }


    public boolean isInstallOffer() {
        return getStaticNativeAd().isInstallOffer();
    }


    public double getGPStarRating() {
        return getStaticNativeAd().getGPStarRating();
    }


    public void prepare(ViewBinder viewBinder, List<View> clickableViews) {
        if (!mIsDestroyed) {
            StaticNativeViewHolder staticNativeViewHolder = StaticNativeViewHolder.fromViewBinder(viewBinder.mainView, viewBinder);
            mBaseNativeAd.prepare(staticNativeViewHolder, clickableViews);
        }
    }


    public void clear(View view) {
        if (!mIsDestroyed) {
            mBaseNativeAd.clear(view);
        }
    }


    /**
     * Detaches callbacks from the icon and main drawables and drops them, sets the base ad's
     * listener to null, then destroys the base ad; a second call does nothing.
     */
    public void destroy() {
        if (!mIsDestroyed) {
            NativeImage iconImage = getStaticNativeAd().getIconImage();
            NativeImage mainImage = getStaticNativeAd().getMainImage();
            if (iconImage != null && iconImage.getDrawable() != null) {
                iconImage.getDrawable().setCallback(null);
                iconImage.setDrawable(null);
            }

            if (mainImage != null && mainImage.getDrawable() != null) {
                mainImage.getDrawable().setCallback(null);
                mainImage.setDrawable(null);
            }
            mBaseNativeAd.setNativeEventListener(null);
            mBaseNativeAd.destroy();
            mIsDestroyed = true;
        }
    }


    /**
     * Only the first call on a live ad sets the flag and notifies the listener; later calls are
     * ignored, so at most one impression is forwarded.
     */
    void recordImpression(View view) {
        if (!mRecordedImpression &&  !mIsDestroyed) {
            mRecordedImpression = true;
            if (mNativeEventListener != null) {
                mNativeEventListener.onImpression(view);
            }
        }
    }


    /**
     * Unlike impressions, every click on a live ad is forwarded, and mIsClicked stays true
     * afterwards.
     */
    void handleClick(View view) {
        if (!mIsDestroyed) {
            mIsClicked = true;
            if (mNativeEventListener != null) {
                mNativeEventListener.onClick(view);
            }
        }
    }


    public interface NativeEventListener {
        void onImpression(View view);

        void onClick(View view);

    }

}
