package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

import standin.AdNetworks;

/**
 * Stand-in for the InMobi SDK: a banner that loads, on the main looper, a plain ad showing its
 * placement id, or fails with NO_FILL when a test switched "inmobi" to no-fill. Its first time on
 * screen is displayed and counted; a tap counts a click and leaves the app.
 */
public final class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean displayed;

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    AdNetworks.countClick(String.valueOf(InMobiBanner.this.placementId));
                    listener.onUserLeftApplication(InMobiBanner.this);
                }
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setBannerSize(int widthPx, int heightPx) {
        setLayoutParams(new LayoutParams(widthPx, heightPx));
    }

    public void load() {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdNetworks.isNoFill("inmobi")) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                    return;
                }
                removeAllViews();
                TextView title = new TextView(getContext());
                title.setText(String.valueOf(placementId));
                addView(title);
                loaded = true;
                listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !displayed && listener != null) {
            displayed = true;
            AdNetworks.countImpression(String.valueOf(placementId));
            listener.onAdDisplayed(this);
        }
    }
}
