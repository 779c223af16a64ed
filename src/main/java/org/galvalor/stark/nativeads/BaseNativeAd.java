package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of every ad an adapter hands back. It carries the source type and the tracking URLs, and
 * passes impressions and clicks on to the listener NativeAd sets.
 */
public abstract class BaseNativeAd {

    private final Set<String> impressionTrackers = new HashSet<>();
    private final Set<String> clickTrackers = new HashSet<>();
    private String impressionTrackingUrl;
    private String clickTrackingUrl;
    private CustomEventType customEventType = CustomEventType.UNKNOWN;
    private CustomEventType mediationEventType;
    private EventListener eventListener;

    public interface EventListener {
        void onImpression();

        void onClick();
    }

    public void setNativeEventListener(EventListener listener) {
        eventListener = listener;
    }

    public final void notifyAdImpressed() {
        if (eventListener != null) {
            eventListener.onImpression();
        }
    }

    public final void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onClick();
        }
    }

    public String getImpressionTrackingUrl() {
        return impressionTrackingUrl;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public Set<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public Set<String> getClickTrackers() {
        return clickTrackers;
    }

    public CustomEventType getCustomEventType() {
        return customEventType;
    }

    public void setCustomEventType(CustomEventType type) {
        customEventType = type;
    }

    /**
     * The network that actually served the ad when the source mediates others; null otherwise.
     */
    public CustomEventType getMediationEventType() {
        return mediationEventType;
    }

    public abstract void prepare(StaticNativeViewHolder viewHolder);

    public abstract void prepare(StaticNativeViewHolder viewHolder, List<View> clickableViews);

    public abstract void clear(View view);

    public abstract void destroy();

    public abstract void recordImpression(View view);

    public void recordClick() {
    }

    public abstract void handleClick(View view);

    public boolean isBannerType() {
        return false;
    }

    public boolean isInstallOffer() {
        return false;
    }

    public double getGPStarRating() {
        return 0;
    }
}
