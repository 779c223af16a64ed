package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsLogger;
import org.galvalor.stark.interstitial.bodensee.report.SourceRequest;
import org.galvalor.stark.interstitial.common.Preconditions;

/**
 * Adapter that loads a AdMob interstitial ("ab") and reports it through the
 * stark interstitial listener.
 */
public class AdmobInterstitial extends CustomEventInterstitial {

    private AdmobAd ad;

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
                ad = new AdmobAd(context, placementId, sessionId, listener, timeoutDuration, expireTime);
                InterstitialEventsLogger.logSourceRequest(ad.context, ad.sourceRequest);
                ad.handler.postDelayed(ad.timeoutRunnable, timeoutDuration);
                ad.interstitialAd = new com.google.android.gms.ads.InterstitialAd(ad.context);
                ad.interstitialAd.setAdUnitId(placementId);
                ad.interstitialAd.setAdListener(ad.adListener);
                ad.interstitialAd.loadAd(new AdRequest.Builder().build());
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
            return Class.forName("com.google.android.gms.ads.InterstitialAd") != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void destroy() {
        if (ad != null) {
            ad.handler.removeCallbacksAndMessages(null);
        }
    }

    private static final class AdmobAd extends InterstitialAd {
        private final Handler handler = new Handler();
        private final Runnable timeoutRunnable;
        private final Context context;
        private SourceRequest sourceRequest;
        private com.google.android.gms.ads.InterstitialAd interstitialAd;
        private LoadListener loadListener;
        private boolean destroyed;
        private boolean timedOut;

        AdmobAd(Context context, String placementId, String sessionId, LoadListener loadListener, long timeoutDuration, long expireTime) {
            this.context = context;
            this.loadListener = loadListener;
            setExpireTime(expireTime);
            setCustomEventType(CustomEventType.ADMOB_INTERSTITIAL);
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (AdmobAd.this.loadListener != null) {
                        AdmobAd.this.loadListener.onFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                        AdmobAd.this.loadListener = null;
                    }
                }
            };
            if (!TextUtils.isEmpty(sessionId)) {
                sourceRequest = new SourceRequest(sessionId);
                sourceRequest.placementId = placementId;
                sourceRequest.sourceId = CustomEventType.ADMOB_INTERSTITIAL.mId;
                sourceRequest.timeout = timeoutDuration;
                sourceRequest.requestNum = 1;
            }
        }

        @Override
        public boolean isReady() {
            return interstitialAd != null && interstitialAd.isLoaded();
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
            interstitialAd = null;
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        private final AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                handler.removeCallbacksAndMessages(null);
                setTimestamp(System.currentTimeMillis());
                logResult(1, InterstitialErrorCode.RESULT_0K);
                if (loadListener != null) {
                    loadListener.onLoaded(AdmobAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                handler.removeCallbacksAndMessages(null);
                InterstitialErrorCode code;
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        code = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        code = InterstitialErrorCode.NETWORK_INVALID_REQUEST;
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        code = InterstitialErrorCode.CONNECTION_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        code = InterstitialErrorCode.NETWORK_NO_FILL;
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
            public void onAdOpened() {
                setIsShown(true);
                notifyAdImpressed(AdmobAd.this);
            }

            @Override
            public void onAdLeftApplication() {
                notifyAdClicked(AdmobAd.this);
            }

            @Override
            public void onAdClosed() {
                notifyAdClosed();
            }
        };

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
