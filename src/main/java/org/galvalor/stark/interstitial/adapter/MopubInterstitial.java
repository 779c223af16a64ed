/*
 * Adapts a MoPub interstitial to the CustomEventInterstitial contract, using the same flow as the
 * InMobi adapter without any SDK initialisation. load reads placement, session, timeout and expiry
 * values from localExtras, builds a MopubAd, and logs the source request. It then arms a timeout,
 * attaches the MopubAd as the SDK listener and starts the load. MopubAd maps SDK callbacks to
 * LoadListener calls, notify events and source-result logs, sharing the timedOut flag and the
 * loadListener field with its timeout runnable. The placement id is passed through as a string.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsLogger;
import org.galvalor.stark.interstitial.bodensee.report.SourceRequest;
import org.galvalor.stark.interstitial.common.Preconditions;

public class MopubInterstitial extends CustomEventInterstitial {


    /**
     * Holds the most recent load attempt, so a second load replaces it and destroy reaches only
     * that one.
     */
    private MopubAd ad;


    @Override
    public CustomEventInterstitial load(final Context context, Map<String, Object> localExtras, CustomEventInterstitial.LoadListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // Missing or non-Long values make the unboxing cast throw, and the catch below reports
            // that as INVALID_PARAMETER.
            long timeoutDuration = (long) localExtras.get("timeout_duration");
            long expireTime = (long) localExtras.get("key_interstitial_expire_time");

            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
                }

            } else {
                ad = new MopubAd(context, placementId, sessionId, listener, timeoutDuration, expireTime);
                InterstitialEventsLogger.logSourceRequest(ad.context, ad.sourceRequest);
                // Armed before the request starts so the timeout covers the full load.
                ad.handler.postDelayed(ad.timeoutRunnable, ad.timeoutDuration);
                ad.mopubInterstitial = new com.mopub.mobileads.MoPubInterstitial(ad.context, ad.placementId);
                // Set before load so every callback from the request reaches the MopubAd.
                ad.mopubInterstitial.setInterstitialAdListener(ad);
                ad.mopubInterstitial.load();
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }

        // Returns this on every path; the outcome arrives only through the listener.
        return this;
    }

    @Override
    public boolean isSupprot() {
        try {
            // True only if the SDK interstitial class can be loaded; any exception falls through
            // to false.
            Class clz = Class.forName("com.mopub.mobileads.MoPubInterstitial");
            if (clz != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }



    @Override
    public void destroy() {
        if (ad != null) {
            // Cancels only the pending timeout; the SDK interstitial keeps running.
            ad.cancelTimeout();
        }
    }

    /**
     * Holds one load attempt and acts as both the ad returned to the caller and the SDK listener.
     * Its Handler uses the Looper of the constructing thread.
     */
    private static final class MopubAd extends InterstitialAd implements com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener {

        private Handler handler = new Handler();
        private Runnable timeoutRunnable;
        private SourceRequest sourceRequest;
        private com.mopub.mobileads.MoPubInterstitial mopubInterstitial;
        private Context context;
        private LoadListener loadListener;
        private String placementId;
        private boolean destroyed;
        private boolean timedOut;
        private String sessionId;
        private long expireTimeMillis;
        private long timeoutDuration;

        MopubAd(Context context, String placementId, String sessionId, LoadListener loadListener, long timeoutDuration, long expireTime) {
            this.context = context;
            this.expireTimeMillis = expireTime;
            this.placementId = placementId;
            this.loadListener = loadListener;
            this.timeoutDuration = timeoutDuration;

            setExpireTime(expireTime);
            this.sessionId = sessionId;
            setCustomEventType(CustomEventType.MOPUB_INTERSTITIAL);
            this.timeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    timedOut = true;
                    if (MopubAd.this.loadListener != null) {
                        MopubAd.this.loadListener.onFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                        // Nulling the listener after reporting the timeout means a late loaded or
                        // failed callback does not reach the caller again.
                        MopubAd.this.loadListener = null;
                    }
                }
            };

            if (!TextUtils.isEmpty(sessionId)) {
                sourceRequest = new SourceRequest(sessionId);
                // Kept as the raw string, with no numeric parsing.
                sourceRequest.placementId = placementId;
                sourceRequest.sourceId = CustomEventType.MOPUB_INTERSTITIAL.mId;
                sourceRequest.timeout = timeoutDuration;
                sourceRequest.requestNum = 1;
            }
        }

        private void cancelTimeout() {
            if (handler != null) {
                // A null token clears every pending callback, which is only the timeout runnable.
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            return mopubInterstitial != null && mopubInterstitial.isReady();
        }

        @Override
        public void show() {
            // Does nothing unless the SDK reports the ad ready; exceptions from show are
            // swallowed.
            if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                try {
                    mopubInterstitial.show();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        @Override
        public void destroy() {
            // Only sets the flag read by isDestroy.
            destroyed = true;
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        @Override
        public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial interstitial) {
            cancelTimeout();
            setTimestamp(System.currentTimeMillis());
            if (loadListener != null) {
                loadListener.onLoaded(this);
            }
            // Logged after the listener call; timedOut still tells whether the timeout fired
            // before this success.
            logResult(1, InterstitialErrorCode.RESULT_0K);
        }

        @Override
        public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            cancelTimeout();
            InterstitialErrorCode code;
            // For example, NETWORK_INVALID_STATE is reported to the caller as CONNECTION_ERROR.
            if (MoPubErrorCode.NETWORK_INVALID_STATE.equals(errorCode)) {
                code = InterstitialErrorCode.CONNECTION_ERROR;
            } else if (MoPubErrorCode.NO_FILL.equals(errorCode)) {
                code = InterstitialErrorCode.NETWORK_NO_FILL;
            } else if (MoPubErrorCode.INTERNAL_ERROR.equals(errorCode)) {
                code = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
            } else if (MoPubErrorCode.SERVER_ERROR.equals(errorCode)) {
                code = InterstitialErrorCode.SERVER_ERROR;
            } else if (MoPubErrorCode.SERVER_ERROR.equals(errorCode)) {
                code = InterstitialErrorCode.SERVER_ERROR;
            } else {
                // Any MoPub code not matched above becomes UNSPECIFIED.
                code = InterstitialErrorCode.UNSPECIFIED;
            }

            // The listener is kept after a failure, unlike in the timeout path.
            if (loadListener != null) {
                loadListener.onFailed(code);
            }
            logResult(0, code);
        }

        @Override
        public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial interstitial) {
            // Marks the ad as shown before the impression is reported.
            setIsShown(true);
            notifyAdImpressed(this);
        }

        @Override
        public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial interstitial) {
            notifyAdClicked(this);
        }

        @Override
        public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial interstitial) {
            // A dismissal is reported as a close.
            notifyAdClosed();
        }

        // result is 1 after a successful load and 0 after a failed one
        private void logResult(int result, InterstitialErrorCode errorCode) {
            if (sourceRequest != null) {
                // For example, a NO_FILL arriving after the timeout logs result 0 as
                // NETWORK_TIMEOUT, with NETWORK_NO_FILL's code as the extra value.
                if (timedOut) {
                    InterstitialEventsLogger.logSourceResult(context, sourceRequest, result, InterstitialErrorCode.NETWORK_TIMEOUT, errorCode.code);
                } else {
                    InterstitialEventsLogger.logSourceResult(context, sourceRequest, result, errorCode, null);
                }
            }
        }

        @Override
        public void recordImpression() {
            // sourceRequest is null when the session id was empty, and it is passed on unchanged.
            InterstitialEventsLogger.logSourceShow(context, sourceRequest, "");
        }

        @Override
        public void recordClick() {
            // Clicks are recorded through logSourceFinish.
            InterstitialEventsLogger.logSourceFinish(context, sourceRequest, "");
        }
    }
}
