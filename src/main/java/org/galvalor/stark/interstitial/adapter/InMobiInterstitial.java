/*
 * Adapts an InMobi interstitial to the CustomEventInterstitial contract. load initialises the SDK
 * on first use from the manifest account id, reads placement, session, timeout and expiry values
 * from localExtras, and builds an InMobiAd. It then logs the source request, arms a timeout on the
 * ad's handler, and creates and loads the SDK interstitial with the InMobiAd as its listener. SDK
 * callbacks on the InMobiAd turn into LoadListener calls, notify events and source-result logs.
 * The timeout runnable and the load callbacks share the timedOut flag and the loadListener field.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.CustomEventType;
import org.galvalor.stark.interstitial.InterstitialAd;
import org.galvalor.stark.interstitial.InterstitialErrorCode;
import org.galvalor.stark.interstitial.bodensee.InterstitialEventsLogger;
import org.galvalor.stark.interstitial.bodensee.report.SourceRequest;
import org.galvalor.stark.interstitial.common.Preconditions;

public class InMobiInterstitial extends CustomEventInterstitial {

    /**
     * Shared by every instance, so the SDK is initialised once per process. It is also set to true
     * when the account id is empty, and that case skips InMobiSdk.init.
     */
    private static boolean sdkInitialized;
    private InMobiAd ad;
    private Context appContext;

    public static void initSdk(Context context) {
        try {
            // If the manifest has no meta-data, metaData is null and getString throws; the catch
            // then leaves sdkInitialized false, so the next load tries again.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String accountId = ai.metaData.getString("com.inmobi.ads.account.id");

            if (!TextUtils.isEmpty(accountId)) {
                InMobiSdk.init(context, accountId);
            }
            sdkInitialized = true;
        } catch (Exception e) {
            sdkInitialized = false;
        }
    }

    @Override
    public CustomEventInterstitial load(final Context context, Map<String, Object> localExtras, CustomEventInterstitial.LoadListener listener) {
        // Only the SDK initialisation uses the application context; the ad itself is built with
        // the context passed in.
        appContext = context.getApplicationContext();
        if (!sdkInitialized) {
            initSdk(appContext);
        }

        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");

        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // The casts unbox a Long, so a missing key throws NullPointerException and an Integer
            // value throws ClassCastException; both reach the catch below and are reported as
            // INVALID_PARAMETER.
            long timeoutDuration = (long) localExtras.get("timeout_duration");
            long expireTime = (long) localExtras.get("key_interstitial_expire_time");

            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
                }

            } else {
                // Throws IllegalArgumentException when the placement id is not numeric, so nothing
                // below runs and no timeout is armed.
                ad = new InMobiAd(context, placementId, sessionId, listener, timeoutDuration, expireTime);
                InterstitialEventsLogger.logSourceRequest(ad.context, ad.sourceRequest);
                // Armed before load so the timeout covers the whole SDK request; with
                // timeoutDuration 5000, NETWORK_TIMEOUT fires after 5 s unless a load callback
                // cancels it first.
                ad.handler.postDelayed(ad.timeoutRunnable, ad.timeoutDuration);
                ad.interstitialAd = new com.inmobi.ads.InMobiInterstitial(ad.context, ad.placementId, ad);
                ad.interstitialAd.load();
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(InterstitialErrorCode.INVALID_PARAMETER);
            }
        }

        // Returns this on every path; success or failure reaches the caller only through the
        // listener.
        return this;
    }

    @Override
    public boolean isSupprot() {
        try {
            // Returns true only when the SDK class can be loaded; any lookup failure falls through
            // to false.
            Class clz = Class.forName("com.inmobi.ads.InMobiBanner");
            if (clz != null) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public void destroy() {
        // Only removes the pending timeout; the SDK interstitial and the ad's destroyed flag are
        // left unchanged.
        if (ad != null) {
            ad.cancelTimeout();
        }
    }

    /**
     * Holds one load attempt and serves as both the ad handed to the caller and the SDK's callback
     * listener. Its Handler is bound to the Looper of the thread that constructs it, which is the
     * thread calling load.
     */
    private static final class InMobiAd extends InterstitialAd implements com.inmobi.ads.InMobiInterstitial.InterstitialAdListener2 {

        Handler handler = new Handler();
        Runnable timeoutRunnable;
        SourceRequest sourceRequest;
        com.inmobi.ads.InMobiInterstitial interstitialAd;
        Context context;
        long placementId;
        private LoadListener loadListener;
        private boolean destroyed;
        /**
         * Set by the timeout runnable; a load result that arrives later is still logged, but
         * tagged as a timeout.
         */
        private boolean timedOut;
        long timeoutDuration;

        InMobiAd(Context context, String placementId, String sessionId, LoadListener loadListener, long timeoutDuration, long expireTime) {
            this.context = context;

            try {
                // The placement id must parse as a long; otherwise the constructor throws and
                // load reports INVALID_PARAMETER without starting the request.
                this.placementId = Long.valueOf(placementId);
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }

            this.loadListener = loadListener;

            this.timeoutDuration = timeoutDuration;
            timeoutRunnable = new Runnable() {
                @Override
                public final void run() {
                    timedOut = true;
                    if (InMobiAd.this.loadListener != null) {
                        InMobiAd.this.loadListener.onFailed(InterstitialErrorCode.NETWORK_TIMEOUT);
                        // Clearing the listener after reporting the timeout means a later success
                        // or failure callback does not notify the caller a second time.
                        InMobiAd.this.loadListener = null;
                    }
                }
            };

            setExpireTime(expireTime);
            setCustomEventType(CustomEventType.INMOBI_INTERSTITIAL);

            if (!TextUtils.isEmpty(sessionId)) {
                sourceRequest = new SourceRequest(sessionId);
                // Uses the parsed long, so a placement id of "00123" is reported as "123".
                sourceRequest.placementId = String.valueOf(this.placementId);
                sourceRequest.sourceId = CustomEventType.INMOBI_INTERSTITIAL.mId;
                sourceRequest.timeout = this.timeoutDuration;
                sourceRequest.requestNum = 1;
            }
        }

        private void cancelTimeout() {
            if (handler != null) {
                // A null token removes every pending callback on this handler, which here is only
                // the timeout runnable.
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isReady() {
            return interstitialAd != null && interstitialAd.isReady();
        }

        @Override
        public void show() {
            if (interstitialAd != null) {
                try {
                    // A failure inside show is swallowed, so the caller gets no close or
                    // impression event.
                    interstitialAd.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void destroy() {
            // Only records the flag that isDestroy reports; the SDK interstitial is not released.
            destroyed = true;
        }

        @Override
        public boolean isDestroy() {
            return destroyed;
        }

        @Override
        public void onAdRewardActionCompleted(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        @Override
        public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial ad) {
            // Logged before cancelTimeout, so timedOut still shows whether the timeout already
            // fired.
            logResult(1, InterstitialErrorCode.RESULT_0K);
            cancelTimeout();
            // Marks the load time, which the base class can compare against the expiry time set in
            // the constructor.
            setTimestamp(System.currentTimeMillis());
            if (loadListener != null) {
                loadListener.onLoaded(this);
            }
        }

        @Override
        public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            cancelTimeout();
            // Stays UNSPECIFIED for any status code the switch does not list.
            InterstitialErrorCode errorCode = InterstitialErrorCode.UNSPECIFIED;

            switch (inMobiAdRequestStatus.getStatusCode()) {
                case NETWORK_UNREACHABLE:
                    errorCode = InterstitialErrorCode.CONNECTION_ERROR;
                    break;
                case NO_FILL:
                    errorCode = InterstitialErrorCode.NETWORK_NO_FILL;
                    break;
                case REQUEST_INVALID:
                    errorCode = InterstitialErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                case INTERNAL_ERROR:
                    errorCode = InterstitialErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                    break;
            }

            logResult(0, errorCode);
            // The listener is not cleared here, unlike in the timeout path.
            if (loadListener != null) {
                loadListener.onFailed(errorCode);
            }
        }

        @Override
        public void onAdReceived(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdWillDisplay(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            setIsShown(true);
            notifyAdImpressed(this);
        }

        @Override
        public void onAdDisplayFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {

        }

        @Override
        public void onAdDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            notifyAdClosed();
        }

        @Override
        public void onAdInteraction(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

        }

        @Override
        public void onUserLeftApplication(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            // Leaving the app is the only SDK signal reported as a click.
            notifyAdClicked(this);
        }

        // result is 1 after a successful load and 0 after a failed one
        private void logResult(int result, InterstitialErrorCode errorCode) {
            if (sourceRequest != null) {
                // For example, if the timeout fired and NO_FILL arrives later, this logs result 0
                // with NETWORK_TIMEOUT and passes NETWORK_NO_FILL's code as the extra value.
                if (timedOut) {
                    InterstitialEventsLogger.logSourceResult(context, sourceRequest, result, InterstitialErrorCode.NETWORK_TIMEOUT, errorCode.code);
                } else {
                    InterstitialEventsLogger.logSourceResult(context, sourceRequest, result, errorCode, null);
                }
            }
        }

        @Override
        public void recordImpression() {
            // sourceRequest is null when no session id was given, and it is passed on unchanged.
            InterstitialEventsLogger.logSourceShow(context, sourceRequest, "");
        }

        @Override
        public void recordClick() {
            // The click is recorded through logSourceFinish.
            InterstitialEventsLogger.logSourceFinish(context, sourceRequest, "");
        }
    }
}
