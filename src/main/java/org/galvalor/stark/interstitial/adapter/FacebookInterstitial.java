package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsLogger;
import org.galvalor.stark.interstitial.bodensee.report.SourceRequest;
import org.galvalor.stark.interstitial.common.Preconditions;

/**
 * Adapter that loads a Facebook Audience Network interstitial ("an") and reports it through the
 * stark interstitial listener.
 */
public class FacebookInterstitial extends CustomEventInterstitial {

    private FacebookAd ad;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            long timeoutDuration = (long) localExtras.get("timeout_duration");
            long expireTime = (long) localExtras.get("key_interstitial_expire_time");

            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
                }
            } else {
                ad = new FacebookAd(context, placementId, sessionId, listener, timeoutDuration, expireTime);
                InterstitialEventsLogger.logSourceRequest(ad.context, ad.sourceRequest);
                ad.handler.postDelayed(ad.timeoutRunnable, timeoutDuration);
                ad.interstitialAd = new com.facebook.ads.InterstitialAd(ad.context, placementId);
                ad.interstitialAd.setAdListener(ad);
                ad.interstitialAd.loadAd();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }
        return this;
    }

    @Override
    public boolean isSupprot() {
        try {
            return Class.forName("com.facebook.ads.InterstitialAd") != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.handler.removeCallbacksAndMessages(null);
            if (ad.timedOut) {
                ad.destroy();
            }
        }
    }

    private static final class FacebookAd extends InterstitialAd implements InterstitialAdListener {
        private final Handler handler = new Handler();
        private final Runnable timeoutRunnable;
        private final Context context;
        private SourceRequest sourceRequest;
        private com.facebook.ads.InterstitialAd interstitialAd;
        private LoadListener loadListener;
        private boolean destroyed;
        private boolean timedOut;

        FacebookAd(Context context, String placementId, String sessionId, LoadListener loadListener, long timeoutDuration, long expireTime) {
            this.context = context;
            this.loadListener = loadListener;
            setExpireTime(expireTime);
            setCustomEventType(CustomEventType.FACEBOOK_INTERSTITIAL);
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (FacebookAd.this.loadListener != null) {
                        FacebookAd.this.loadListener.onFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                        FacebookAd.this.loadListener = null;
                    }
                }
            };
            if (!TextUtils.isEmpty(sessionId)) {
                sourceRequest = new SourceRequest(sessionId);
                sourceRequest.placementId = placementId;
                sourceRequest.sourceId = CustomEventType.FACEBOOK_INTERSTITIAL.mId;
                sourceRequest.timeout = timeoutDuration;
                sourceRequest.requestNum = 1;
            }
        }

        @Override
        public boolean isReady() {
            return interstitialAd != null && interstitialAd.isAdLoaded();
        }

        @Override
        public void show() {
            if (isReady()) {
                try {
                    interstitialAd.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void destroy() {
            destroyed = true;
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            handler.removeCallbacksAndMessages(null);
            setTimestamp(System.currentTimeMillis());
            logResult(1, InterstitialErrorCode.RESULT_0K);
            if (loadListener != null) {
                loadListener.onLoaded(this);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            handler.removeCallbacksAndMessages(null);
            InterstitialErrorCode code;
            switch (adError.getErrorCode()) {
                case AdError.NO_FILL_ERROR_CODE:
                    code = InterstitialErrorCode.NETWORK_NO_FILL;
                    break;
                case AdError.INTERNAL_ERROR_CODE:
                    code = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                    break;
                case AdError.NETWORK_ERROR_CODE:
                    code = InterstitialErrorCode.CONNECTION_ERROR;
                    break;
                default:
                    code = InterstitialErrorCode.UNSPECIFIED;
                    break;
            }
            logResult(0, code);
            if (loadListener != null) {
                loadListener.onFailed(code);
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            setIsShown(true);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            notifyAdImpressed(this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked(this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            notifyAdClosed();
        }

        private void logResult(int result, InterstitialErrorCode errorCode) {
            if (sourceRequest != null) {
                if (timedOut) {
                    InterstitialEventsLogger.logSourceResult(context, sourceRequest, result, InterstitialErrorCode.NETWORK_TIMEOUT, errorCode.code);
                } else {
                    InterstitialEventsLogger.logSourceResult(context, sourceRequest, result, errorCode, null);
                }
            }
        }

        @Override
        public void recordImpression() {
            InterstitialEventsLogger.logSourceShow(context, sourceRequest, "");
        }

        @Override
        public void recordClick() {
            InterstitialEventsLogger.logSourceFinish(context, sourceRequest, "");
        }
    }
}
