/*
 * Adapts the InMobi banner SDK to the native-ad pipeline, presenting a 300x250 dp banner as a
 * StaticNativeAd. loadNativeAd checks the request extras, initialises the SDK on demand and starts
 * an InMobiBannerAd, which loads the banner and arms a timeout on a Handler. The first successful
 * load caches the ad, reports it and passes it to the listener as a one-item list. Later
 * auto-refresh loads only re-layout the banner. prepare moves the banner view into the holder's
 * ad-choice FrameLayout. destroy stops refresh, cancels the timeout, drops the listener and
 * removes the cache entries.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.core.AdCache;
import org.galvalor.stark.core.AdCacheHelper;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ClickEvent;
import org.galvalor.stark.core.event.ErrorEventBuilder;
import org.galvalor.stark.core.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

public class InMobiBanner extends CustomEventNative {

    /**
     * Shared by every instance, so the SDK is initialised once per process unless an earlier
     * attempt failed.
     */
    private static boolean sdkInitialized = false;
    private Context appContext;
    private InMobiBannerAd bannerAd;

    private static void initInMobiSdk(Context context) {
        try {
            // The account id comes from the app manifest's meta-data; a missing entry, missing
            // meta-data or lookup error leaves the flag false, so the next load retries.
            String accountID = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getString("com.inmobi.ads.account.id");
            if (!TextUtils.isEmpty(accountID)) {
                InMobiSdk.init(context, accountID);
                sdkInitialized = true;
            } else {
                sdkInitialized = false;
            }
        } catch (Exception e) {
            sdkInitialized = false;
        }
    }

    @Override
    protected CustomEventNative loadNativeAd(Context context,
                                             CustomEventNative.CustomEventNativeListener listener,
                                             Map<String, Object> localExtras,
                                             Map<String, String> serverExtras) {

        appContext = context.getApplicationContext();
        if (!sdkInitialized) {
            initInMobiSdk(appContext);
        }

        // A request needs a NativeAdRequest under "request_paramters" with a non-empty placement
        // id; otherwise the listener fails at once with NETWORK_INVALID_PARAMETER and no ad is
        // built.
        if (localExtras.containsKey("request_paramters")) {
            NativeAdRequest param = (NativeAdRequest) localExtras.get("request_paramters");
            if (param != null && !TextUtils.isEmpty(param.placementId)) {
                // Both values are unboxed directly, so callers must supply a Float weight and a
                // Long expire time with the request.
                float weight = (Float) localExtras.get("network_weight");
                long expireTime = (Long) localExtras.get("key_native_expire_time");
                bannerAd = new InMobiBannerAd(context, param, weight, expireTime, listener);
                bannerAd.load();
            } else {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }

        return this;
    }

    @Override
    public boolean initSdk(Context context) {

        // Returns true in every path, whether or not the SDK class is present or initialisation
        // works.
        if (isSupport()) {
            try {
                InMobiBanner.initInMobiSdk(context);
                return true;
            } catch (Exception e) {
            }
        }

        return true;
    }

    @Override
    protected void destroy() {
    }

    @Override
    protected boolean isSupport() {
        try {
            // Class.forName throws when the InMobi SDK is not on the classpath, which this maps to
            // false.
            Class<?> clazz = Class.forName("com.inmobi.ads.InMobiBanner");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    static final class InMobiBannerAd extends StaticNativeAd implements com.inmobi.ads.InMobiBanner.BannerAdListener {
        CustomEventNative.CustomEventNativeListener listener;
        Context context;
        private NativeClickHandler clickHandler;
        private ViewGroup adChoiceContainer;
        private float weight;
        private long expireTime;
        NativeAdRequest requestParams;
        com.inmobi.ads.InMobiBanner banner;
        /**
         * Separates the first load, which notifies the listener, from later auto-refresh loads.
         */
        private boolean loaded;
        Handler handler;
        private ImpressionTracker impressionTracker;
        long placementId;
        /**
         * Set by the timeout runnable; after that every reported result is relabelled as a timeout
         * by reportFailure.
         */
        boolean timedOut = false;
        long timeoutMillis = 15000;

        public InMobiBannerAd(Context context, NativeAdRequest requestParams, float weight,
                              long expireTime, CustomEventNative.CustomEventNativeListener listener) {
            this.clickHandler = new NativeClickHandler(context);
            this.requestParams = requestParams;
            try {
                // A non-numeric placement id leaves placementId at 0, which is then used both for
                // the banner and for the cache key in destroy.
                this.placementId = Long.valueOf(requestParams.placementId);
            } catch (Exception e) {
                // placement id stays 0 when it is not a number
            }
            this.context = context;
            // The timeout delay is taken from the request's price field, replacing the 15000 ms
            // default.
            this.timeoutMillis = requestParams.price;
            this.weight = weight;
            this.expireTime = expireTime;
            this.listener = listener;
            // Bound to the looper of the constructing thread, which runs the timeout callback.
            handler = new Handler();
            setRequestParameter(this.requestParams);
        }

        /**
         * Scales by screen density and rounds, e.g. 300 dp at density 2.0 gives 600 px.
         */
        final int dpToPx(int dp) {
            float density = context.getResources().getDisplayMetrics().density;
            return Math.round((float) dp * density);
        }

        void load() {
            AdRequestHelper.reportRequest(context, requestParams, CustomEventType.INMOBI_BANNER.mId);
            banner = new com.inmobi.ads.InMobiBanner(context, placementId);
            banner.setListener(this);
            // With auto-refresh on, InMobi keeps calling onAdLoadSucceeded and onAdLoadFailed
            // after the first result.
            banner.setEnableAutoRefresh(true);
            banner.setBannerSize(dpToPx(300), dpToPx(250));
            banner.load();

            // fails the request if InMobi does not answer in time
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nulling the listener stops a late success from calling onNativeAdLoaded
                    // after the caller has already been told of the timeout.
                    timedOut = true;
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        @Override
        public final void recordImpression(View view) {
            EventReporter.report(context, new ImpressionEvent(getTrackKey())
                    .withRequest(requestParams, CustomEventType.INMOBI_BANNER.mId, "")
                    .withTag("2"));
        }

        @Override
        public final void clear(View view) {
            super.clear(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (clickHandler != null) {
                clickHandler.clearOnClickListener(view);
            }
        }

        @Override
        public final void handleClick(View view) {
            notifyAdClicked();
        }

        @Override
        public final void prepare(StaticNativeViewHolder holder) {
            super.prepare(holder);
            attachBanner(holder);
        }

        private void attachBanner(StaticNativeViewHolder holder) {
            // Created once from the first holder's main view; later prepare calls reuse it.
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(holder.mainView);
            }
            if (holder.adChoiceViewGroup != null &&
                    holder.adChoiceViewGroup instanceof FrameLayout) {
                adChoiceContainer = holder.adChoiceViewGroup;
                // The container is emptied first, so the child-count check below always passes.
                adChoiceContainer.removeAllViews();
                if (adChoiceContainer.getChildCount() == 0) {
                    try {
                        if (null != banner) {
                            ViewParent viewParent = banner.getParent();
                            // Detaches the banner from any earlier container, because a view with
                            // a parent cannot be added elsewhere; this also removes the banner's
                            // siblings there.
                            if (viewParent != null) {
                                ((ViewGroup) viewParent).removeAllViews();
                            }
                            ViewGroup.LayoutParams layoutParams = adChoiceContainer.getLayoutParams();
                            // This gravity is on the container's own layout params, so it centres
                            // the container within its parent.
                            if (layoutParams instanceof FrameLayout.LayoutParams) {
                                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                            }
                            adChoiceContainer.addView(banner);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public final void recordClick() {
            super.recordClick();
            EventReporter.report(context, new ClickEvent(getTrackKey()).withRequest(requestParams, "", CustomEventType.INMOBI_BANNER.mId).withTag("2"));
        }

        @Override
        public final void prepare(StaticNativeViewHolder holder, List<View> clickViews) {
            super.prepare(holder, clickViews);
            attachBanner(holder);
        }

        @Override
        public final void onAdLoadSucceeded(com.inmobi.ads.InMobiBanner inMobiBanner) {
            banner = inMobiBanner;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // A refresh load only asks the current parent to lay out again; nothing is reported or
            // cached again.
            if (loaded) {
                if (inMobiBanner != null) {
                    ViewParent viewParent = inMobiBanner.getParent();
                    if (viewParent != null) {
                        ((ViewGroup)viewParent).requestLayout();
                    }
                }
            } else {
                loaded = true;
                final List<StaticNativeAd> nativeAd = new ArrayList<StaticNativeAd>();
                this.setCustomEventType(CustomEventType.INMOBI_BANNER);
                this.setTimestamp(System.currentTimeMillis());
                this.setExpireTime(this.expireTime);
                this.setWeight(this.weight);
                this.setRequestParameter(this.requestParams);
                nativeAd.add(this);
                // The ad is cached by its track key and the success is reported through
                // reportFailure with RESULT_0K before the listener is called.
                handler.removeCallbacksAndMessages(null);
                AdCacheHelper.add(InMobiBannerAd.this);
                reportFailure(NativeErrorCode.RESULT_0K);
                if (listener != null) {
                    listener.onNativeAdLoaded(nativeAd);
                }
            }
        }

        @Override
        public final void onAdLoadFailed(com.inmobi.ads.InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            NativeErrorCode errorCode;
            // NETWORK_UNREACHABLE and REQUEST_INVALID both map to NETWORK_INVALID_REQUEST; any
            // other status becomes UNSPECIFIED.
            switch (inMobiAdRequestStatus.getStatusCode()) {
                case NO_FILL:
                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                case INTERNAL_ERROR:
                    errorCode = NativeErrorCode.INTERNAL_ERROR;
                    break;
                case NETWORK_UNREACHABLE:
                    errorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                case SERVER_ERROR:
                    errorCode = NativeErrorCode.SERVER_ERROR;
                    break;
                case REQUEST_INVALID:
                    errorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                default:
                    errorCode = NativeErrorCode.UNSPECIFIED;
            }
            // This also runs when an auto-refresh fails after a successful load, in which case
            // the listener is not told of the failure.
            if (listener != null && !loaded) {
                listener.onNativeAdFailed(errorCode);
            }
            // Every failure is reported, including failures of refresh loads after the first
            // success.
            reportFailure(errorCode);
        }

        @Override
        public final void onAdDisplayed(com.inmobi.ads.InMobiBanner inMobiBanner) {
            notifyAdImpressed();
        }

        @Override
        public final void onAdDismissed(com.inmobi.ads.InMobiBanner inMobiBanner) {

        }

        @Override
        public final void onAdInteraction(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> map) {

        }

        @Override
        public final void onUserLeftApplication(com.inmobi.ads.InMobiBanner inMobiBanner) {
            // Leaving the app through the banner is counted as a click.
            notifyAdClicked();
        }

        @Override
        public final void onAdRewardActionCompleted(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> map) {

        }

        @Override
        public final void destroy() {
            super.destroy();
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (banner != null) {
                // Stops further loads and their callbacks from refreshing a destroyed ad.
                banner.setEnableAutoRefresh(false);
            }
            listener = null;
            // The cache key is built from the session id, the banner event type id and the numeric
            // placement id, which is 0 for a non-numeric id.
            AdCache.getInstance().remove(requestParams.sessionId, CustomEventType.INMOBI_BANNER.mId + placementId);
            AdCacheHelper.remove(getTrackKey());
        }

        @Override
        public final boolean isBannerType() {
            return true;
        }

        private void reportFailure(NativeErrorCode errorCode) {
            String errorMsg = null;
            // After a timeout, the real code is kept as the message and the event code becomes
            // NETWORK_TIMEOUT; e.g. a NO_FILL arriving after the timeout is reported as
            // NETWORK_TIMEOUT with NO_FILL's code as the message.
            if (timedOut) {
                errorMsg = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context, new ErrorEventBuilder(getTrackKey())
                    .withResult(requestParams, CustomEventType.INMOBI_BANNER.mId, errorCode, errorMsg)
                    .withIndex(0)
                    .withTag("2"));
        }
    }
}
