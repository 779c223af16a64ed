package standin;

import android.view.View;

/**
 * Stand-in, not an ad network: the native ad every native-ad SDK stand-in serves. A load answers
 * on the main looper with a plain ad titled with its placement id and without images, or with the
 * SDK's no-fill code when a test switched the network to no-fill. A registered view counts an
 * impression when first on screen and a click when tapped.
 */
public class PlainNativeAd {
    private final String network;
    private final String placementId;
    private final int noFillCode;
    private AdListener listener;
    private View registeredView;
    private boolean impressed;

    public interface AdListener {
        void onAdLoaded(PlainNativeAd ad);

        void onError(PlainNativeAd ad, int errorCode);

        void onAdImpression(PlainNativeAd ad);

        void onAdClicked(PlainNativeAd ad);
    }

    protected PlainNativeAd(String network, String placementId, int noFillCode) {
        this.network = network;
        this.placementId = placementId;
        this.noFillCode = noFillCode;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (AdNetworks.isNoFill(network)) {
                    listener.onError(PlainNativeAd.this, noFillCode);
                } else {
                    listener.onAdLoaded(PlainNativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return placementId;
    }

    public String getAdBody() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdIconUrl() {
        return "";
    }

    public String getAdImageUrl() {
        return "";
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        if (view.isAttachedToWindow()) {
            onShown();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (v == registeredView) {
                        onShown();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdNetworks.countClick(placementId);
                if (listener != null) {
                    listener.onAdClicked(PlainNativeAd.this);
                }
            }
        });
    }

    private void onShown() {
        if (!impressed) {
            impressed = true;
            AdNetworks.countImpression(placementId);
            if (listener != null) {
                listener.onAdImpression(this);
            }
        }
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }
}
