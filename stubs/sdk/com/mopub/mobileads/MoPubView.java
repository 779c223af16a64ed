package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.AdNetworks;

/**
 * Stand-in for the MoPub SDK: a banner that loads, on the main looper, a plain ad showing its ad
 * unit id, or fails with NO_FILL when a test switched "mopub" to no-fill. Its first time on screen
 * counts an impression; a tap counts a click.
 */
public class MoPubView extends FrameLayout {
    private String adUnitId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    AdNetworks.countClick(adUnitId);
                    listener.onBannerClicked(MoPubView.this);
                }
            }
        });
    }

    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdNetworks.isNoFill("mopub")) {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                    return;
                }
                removeAllViews();
                TextView title = new TextView(getContext());
                title.setText(adUnitId);
                addView(title);
                loaded = true;
                listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed) {
            impressed = true;
            AdNetworks.countImpression(adUnitId);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
