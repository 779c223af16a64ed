package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.AdNetworks;

/**
 * Stand-in for the InMobi SDK: a native ad that loads, on the main looper, a plain ad titled with
 * its placement id, or fails with NO_FILL when a test switched "inmobi" to no-fill. Its primary
 * view counts an impression when first on screen; a reported click is counted.
 */
public final class InMobiNative {
    private final long placementId;
    private final NativeAdListener listener;
    private boolean impressed;

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);
    }

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
    }

    public void load(Context context) {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (AdNetworks.isNoFill("inmobi")) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                } else {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                }
            }
        });
    }

    public void destroy() {
    }

    public String getAdTitle() {
        return String.valueOf(placementId);
    }

    public String getAdDescription() {
        return "";
    }

    public String getAdCtaText() {
        return "";
    }

    public String getAdIconUrl() {
        return "";
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!impressed) {
                    impressed = true;
                    AdNetworks.countImpression(String.valueOf(placementId));
                    listener.onAdImpressed(InMobiNative.this);
                }
            }
        };
        view.setText(getAdTitle());
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        AdNetworks.countClick(String.valueOf(placementId));
    }
}
