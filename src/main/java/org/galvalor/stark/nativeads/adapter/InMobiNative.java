/*
 * Adapts the InMobi native ad SDK to the library's custom-event native interface. loadNativeAd
 * initializes the InMobi SDK from the application's manifest meta-data, checks the request
 * parameters in localParams, and hands them to an InMobiNativeAd, which starts the SDK load and
 * arms a timeout on a Handler. The SDK answers through onAdLoadSucceeded or onAdLoadFailed.
 * Success copies title, text, call-to-action and icon into the StaticNativeAd fields, may
 * pre-cache the icon, and then passes the ad to the listener. prepare binds impression tracking,
 * the SDK's primary view and a click handler to the caller's views, and destroy releases the SDK
 * object and the cache entries.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import org.galvalor.stark.core.event.LoadEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Entry point the mediation layer calls; it keeps the application context and the InMobiNativeAd
 * created by the latest loadNativeAd call.
 */
public class InMobiNative extends CustomEventNative {

    /**
     * Shared by all instances and set only by initAccount; it is true only after init ran with a
     * non-empty account id, so later loads skip re-initialization while failed attempts are
     * retried on the next load.
     */
    private static boolean sdkInitialized = false;

    private Context context;

    private InMobiNativeAd nativeAd;

    /**
     * The account id comes from the application meta-data entry read below. If the application has
     * no meta-data bundle, metaData is null and getString throws, and the catch leaves the flag
     * false.
     */
    private static void initAccount(Context context) {
        try {
            String accountId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.inmobi.ads.account.id");
            if (!TextUtils.isEmpty(accountId)) {
                InMobiSdk.init(context, accountId);
                sdkInitialized = true;
            } else {
                sdkInitialized = false;
            }
        } catch (Exception e) {
            sdkInitialized = false;
        }
    }

    @Override
    protected CustomEventNative loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener, final Map<String, Object> localParams, Map<String, String> serverExtra) {
        // The application context is used for SDK initialization, while the ad object below still
        // receives the caller's context.
        this.context = context.getApplicationContext();
        if (!sdkInitialized) {
            initAccount(this.context);
        }

        // A missing key, a null request or an empty placement id all fail at once with
        // NETWORK_INVALID_PARAMETER, before any SDK request is made.
        if (localParams.containsKey("request_paramters")) {
            NativeAdRequest nativeParams = (NativeAdRequest) localParams.get("request_paramters");
            if (nativeParams != null && !TextUtils.isEmpty(nativeParams.placementId)) {
                // Both entries must be present as Float and Long, because the casts unbox them; a
                // missing entry throws a NullPointerException here instead of reporting a failure.
                float weight = (Float) localParams.get("network_weight");
                long expireTime = (Long) localParams.get("key_native_expire_time");
                nativeAd = new InMobiNativeAd(context, nativeParams, weight, expireTime, customEventNativeListener);

                nativeAd.load();
            } else {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // The ad reaches the caller only through customEventNativeListener; the return value is
        // null on every path.
        return null;
    }

    /**
     * Initializes only when the InMobi classes are present, and returns true whether or not the
     * account was found, so callers can't learn the init result from it.
     */
    @Override
    public boolean initSdk(Context context) {
        if (isSupport()) {
            try {
                InMobiNative.initAccount(context);
            } catch (Exception e) {
                // ignore
            }
        }

        return true;
    }

    @Override
    protected void destroy() {

    }

    /**
     * Probes for the SDK class by reflection; when the SDK is absent, Class.forName throws
     * ClassNotFoundException, which is caught here, so the method returns false.
     */
    @Override
    protected boolean isSupport() {
        try {
            Class<?> clazz = Class.forName("com.inmobi.ads.InMobiNative");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * Wraps one InMobi request and is at once the StaticNativeAd handed to the caller and the
     * SDK's listener, so load results, impressions and clicks all arrive on this object.
     */
    static final class InMobiNativeAd extends StaticNativeAd implements
            com.inmobi.ads.InMobiNative.NativeAdListener {

        Context context;

        CustomEventNativeListener listener;

        private ImpressionTracker impressionTracker;

        private NativeClickHandler clickHandler;

        private boolean downloaderEnabled;

        com.inmobi.ads.InMobiNative inMobiNative;

        /**
         * Holds the instance passed to onAdLoadSucceeded. It is null before success and after
         * destroy; handleClick checks it, but bindTrackers uses it without a check.
         */
        private com.inmobi.ads.InMobiNative loadedNative;

        long placementId;

        private float weight;

        private long expireTime;

        /**
         * Set by the timeout Runnable; trackResult reads it to relabel a result that arrives after
         * the timer fired.
         */
        boolean timedOut;

        long timeoutMillis = 15 * 1000;

        /**
         * Created on the constructing thread; Android's no-argument Handler constructor needs that
         * thread to have a Looper, and the timeout runs on it.
         */
        Handler handler;

        NativeAdRequest requestParameter;

        /**
         * Set by destroy, and checked after icon caching so that no load event is reported for an
         * ad that has already been destroyed.
         */
        boolean destroyed;

        public InMobiNativeAd(Context context, NativeAdRequest requestParameters, float weight, long expireTime, CustomEventNativeListener listener) {

            this.clickHandler = new NativeClickHandler(context);

            this.requestParameter = requestParameters;
            // If the placement id is not a number, the parse fails silently and placementId stays
            // 0.
            try {
                this.placementId = Long.valueOf(requestParameters.placementId);
            } catch (Exception e) {
            }
            this.downloaderEnabled = requestParameters.prepareIcon;
            this.context = context;
            // The timeout delay is taken from requestParameters.price and replaces the 15000 ms
            // default.
            timeoutMillis = requestParameters.price;
            this.weight = weight;
            this.expireTime = expireTime;
            this.listener = listener;

            handler = new Handler();

            setRequestParameter(requestParameter);
        }

        /**
         * Reports an impression event tagged "0" for this ad's track key; mainView is not used.
         */
        @Override
        public final void recordImpression(final View mainView) {
            EventReporter.report(context,
                    new ImpressionEvent(getTrackKey())
                            .withRequest(requestParameter, CustomEventType.INMOBI_NATIVE.mId, "")
                            .withTag("0")
            );
        }

        /**
         * Detaches the impression tracker and the click listener so the view can be reused for
         * another ad.
         */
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

        /**
         * Before a successful load only notifyAdClicked runs; after one, the SDK also records the
         * click and opens the landing page.
         */
        @Override
        public final void handleClick(final View view) {
            if (loadedNative != null) {
                loadedNative.reportAdClickAndOpenLandingPage();
            }
            notifyAdClicked();
        }

        /**
         * Steps run in order: the request is reported, the SDK object is created with this as its
         * listener, the load starts, and then the timeout is armed. The timer fires unless a load
         * callback or an icon-caching callback clears the handler first.
         */
        void load() {

            AdRequestHelper.reportRequest(this.context, this.requestParameter, CustomEventType.INMOBI_NATIVE.mId);

            inMobiNative = new com.inmobi.ads.InMobiNative(this.context, placementId, this);
            inMobiNative.setDownloaderEnabled(true);
            inMobiNative.load(this.context);

            // For example, with price 8000 and no SDK answer within 8000 ms, NETWORK_TIMEOUT is
            // reported and the listener is cleared, so a late success still fills the fields but
            // delivers nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);

        }

        @Override
        public final void onAdLoadSucceeded(final com.inmobi.ads.InMobiNative inMobiNative) {
            loadedNative = inMobiNative;
            // Cancelling the timer first keeps it from firing while the icon is being cached;
            // passing null removes every callback posted to this handler.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            setText(inMobiNative.getAdDescription());
            setTitle(inMobiNative.getAdTitle());
            setCallToAction(inMobiNative.getAdCtaText());
            // The main image stays empty; the visible creative is the SDK's primary view, which
            // bindTrackers places in the media view.
            setMainImage(new NativeImage());
            NativeImage iconImage = new NativeImage();
            String adIconUrl = inMobiNative.getAdIconUrl();
            iconImage.setUrl(adIconUrl);
            setIconImage(iconImage);

            setCustomEventType(CustomEventType.INMOBI_NATIVE);

            setTimestamp(System.currentTimeMillis());
            setWeight(weight);
            setExpireTime(expireTime);

            setRequestParameter(requestParameter);

            // Count 1 records one filled ad; if the timer already fired, trackResult reports
            // NETWORK_TIMEOUT and carries this code along with it.
            trackResult(1, NativeErrorCode.RESULT_0K);

            List<StaticNativeAd> staticNativeAdList = new ArrayList<>();
            staticNativeAdList.add(this);

            // There are three outcomes: a bid request or a disabled downloader delivers at once; a
            // non-empty icon URL is cached before delivery; an empty icon URL fails with
            // IMAGE_URL_EMPTY even though the SDK filled.
            if (!requestParameter.isBidRequest() && downloaderEnabled) {
                List<String> imageUrls = new ArrayList<>();

                if (downloaderEnabled && !TextUtils.isEmpty(adIconUrl)) {
                    imageUrls.add(adIconUrl);
                }

                if (!imageUrls.isEmpty()) {
                    NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageGlideListener() {
                        @Override
                        public void onImagesCached(ArrayList<NativeImage> imageBridges) {
                            // Clears the handler again, because the caching result arrives later
                            // than onAdLoadSucceeded.
                            handler.removeCallbacksAndMessages(null);
                            if (imageBridges != null && !imageBridges.isEmpty()) {
                                int s = imageBridges.size();
                                for (int i = 0; i < s; i++) {
                                    NativeImage nativeImage = imageBridges.get(i);
                                    // Only a cached image whose URL equals the SDK icon URL
                                    // replaces the URL-only icon set earlier.
                                    if (nativeImage != null && !TextUtils.isEmpty(adIconUrl)) {
                                        if (adIconUrl.equals(nativeImage.getUrl())) {
                                            setIconImage(nativeImage);
                                        }
                                    }
                                }

                                // Clearing the listener after delivery keeps any later callback
                                // from reporting a second result.
                                if (listener != null) {
                                    listener.onNativeAdLoaded(staticNativeAdList);
                                    listener = null;
                                }

                                // destroy has already nulled the listener, so this check only
                                // stops the load event for an ad destroyed while its icon was
                                // caching.
                                if (!destroyed) {
                                    EventReporter.report(context,
                                            new LoadEvent(getTrackKey())
                                                    .withResult(requestParameter, CustomEventType.INMOBI_NATIVE.mId, "", NativeErrorCode.RESULT_0K)
                                                    .withTag("0")
                                    );
                                }
                            } else {
                                // A null or empty result list counts as a cache failure with
                                // IMAGE_DOWNLOAD_FAILURE.
                                onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            }
                        }

                        @Override
                        public void onImagesFailedToCache(NativeErrorCode errorCode) {
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onNativeAdFailed(errorCode);
                                listener = null;
                            }
                        }
                    });
                } else {
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.IMAGE_URL_EMPTY);
                        listener = null;
                    }
                }
            } else {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onNativeAdLoaded(staticNativeAdList);
                    listener = null;
                }
            }
        }

        @Override
        public void onAdLoadFailed(com.inmobi.ads.InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            NativeErrorCode errorCode;
            // NETWORK_UNREACHABLE and REQUEST_INVALID both map to NETWORK_INVALID_REQUEST, and any
            // status not listed here becomes UNSPECIFIED.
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
                    break;
            }
            if (listener != null) {
                listener.onNativeAdFailed(errorCode);
            }
            // Count 0 records that no ad was filled.
            trackResult(0, errorCode);
        }

        @Override
        public void onAdFullScreenDismissed(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenWillDisplay(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public void onAdFullScreenDisplayed(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public void onUserWillLeaveApplication(com.inmobi.ads.InMobiNative inMobiNative) {

        }

        /**
         * Passes the SDK's own impression signal to the base notifier; this is separate from
         * recordImpression, which reports through the ImpressionTracker path.
         */
        @Override
        public final void onAdImpressed(final com.inmobi.ads.InMobiNative inMobiNative) {
            notifyAdImpressed();
        }

        @Override
        public final void onAdClicked(final com.inmobi.ads.InMobiNative inMobiNative) {
            // SDK-side clicks go to the same notifier as clicks made through handleClick.
            notifyAdClicked();
        }

        @Override
        public final void onMediaPlaybackComplete(final com.inmobi.ads.InMobiNative inMobiNative) {

        }

        @Override
        public final void onAdStatusChanged(final com.inmobi.ads.InMobiNative inMobiNative) {

        }

        /**
         * Releases the tracker and the SDK object, marks the ad destroyed, and drops the listener
         * so pending callbacks deliver nothing. It also removes the ad from AdCache, keyed by
         * session id and the type id joined with the placement id, and from AdCacheHelper, keyed
         * by track key.
         */
        @Override
        public void destroy() {
            super.destroy();
            if (impressionTracker != null) { // 释放曝光监听
                impressionTracker.destroy();
            }
            if (inMobiNative != null) {
                inMobiNative.destroy();
                inMobiNative = null;
            }
            loadedNative = null;
            destroyed = true;
            listener = null;
            // requestParameter is non-null here, because loadNativeAd creates this object only for
            // a non-null request.
            AdCache.getInstance().remove(requestParameter.sessionId, CustomEventType.INMOBI_NATIVE.mId + placementId);
            AdCacheHelper.remove(getTrackKey());
        }

        /**
         * The click listener is cleared before it is set, so repeated prepare calls on the same
         * main view don't stack listeners.
         */
        @Override
        public void prepare(StaticNativeViewHolder staticNativeViewHolder) {
            super.prepare(staticNativeViewHolder);
            bindTrackers(staticNativeViewHolder);
            if (clickHandler != null && staticNativeViewHolder.mainView != null) {
                clickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                clickHandler.setOnClickListener(staticNativeViewHolder.mainView, this);
            }
        }

        /**
         * One tracker is created on the first bind, on the main view. Only the first view present
         * among media view, main image and title is tracked.
         */
        private void bindTrackers(StaticNativeViewHolder staticNativeViewHolder) {
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(staticNativeViewHolder.mainView);
            }
            if (staticNativeViewHolder.mediaView != null) {
                impressionTracker.addView(staticNativeViewHolder.mediaView, this);
            } else if (staticNativeViewHolder.mainImageView != null) {
                impressionTracker.addView(staticNativeViewHolder.mainImageView, this);
            } else if (staticNativeViewHolder.titleView != null) {
                impressionTracker.addView(staticNativeViewHolder.titleView, this);
            }

            // This branch reads loadedNative, so a media view may only be bound after a successful
            // load. The width is read at bind time, so a view not yet laid out passes 0 to the
            // SDK.
            if (staticNativeViewHolder.mediaView != null) {
                staticNativeViewHolder.mediaView.removeAllViews();
                View primaryView = loadedNative.getPrimaryViewOfWidth(context,
                        staticNativeViewHolder.mediaView,
                        staticNativeViewHolder.mediaView,
                        staticNativeViewHolder.mediaView.getWidth());
                ((FrameLayout.LayoutParams) staticNativeViewHolder.mediaView.getLayoutParams()).gravity = Gravity.CENTER;
                // 居中
                staticNativeViewHolder.mediaView.addView(primaryView);
            }
        }

        /**
         * Base click handling runs first, then a click event tagged "0" is reported for this ad's
         * track key.
         */
        @Override
        public void recordClick() {
            super.recordClick();
            EventReporter.report(context,
                    new ClickEvent(getTrackKey())
                            .withRequest(requestParameter, "", CustomEventType.INMOBI_NATIVE.mId)
                            .withTag("0")
            );
        }

        /**
         * Same binding as the single-argument prepare, except that the clickable views are handed
         * to the base class.
         */
        @Override
        public void prepare(StaticNativeViewHolder staticNativeViewHolder, List<View> clickableIds) {
            super.prepare(staticNativeViewHolder, clickableIds);
            bindTrackers(staticNativeViewHolder);
            if (clickHandler != null && staticNativeViewHolder.mainView != null) {
                clickHandler.clearOnClickListener(staticNativeViewHolder.mainView);
                clickHandler.setOnClickListener(staticNativeViewHolder.mainView, this);
            }
        }

        /**
         * For example, if the timer fired and a NETWORK_NO_FILL result arrives later, the event
         * carries NETWORK_TIMEOUT with NO_FILL's code in securityCode. Without a timeout,
         * securityCode stays null and the real code is reported.
         */
        private void trackResult(int count, NativeErrorCode errorCode) {
            String securityCode = null;
            if (timedOut) {
                securityCode = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context,
                    new ErrorEventBuilder(getTrackKey())
                            .withResult(requestParameter, CustomEventType.INMOBI_NATIVE.mId, errorCode, securityCode)
                            .withIndex(count)
                            .withTag("0"));
        }
    }

}
