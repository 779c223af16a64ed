/*
 * Adapts ads loaded through AppLovinHelper into StaticNativeAd objects. loadNativeAd checks that
 * the request has a placement id, then AppLovinNativeAd starts the SDK load and a Handler timeout.
 * The SDK answers through the AdCallback methods onAdLoaded or onAdFailed. On a load the ad copies
 * the title, text, URLs and images, adds itself to AdCacheHelper, and then either delivers at once
 * or first pre-caches the banner and icon images the request asks for. Each path that calls the
 * CustomEventNativeListener nulls it afterwards, so the caller gets at most one outcome, whichever
 * of the timer, the SDK or the image cache finishes first.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.api.AdError;
import com.applovin.api.AdEventHandler;
import com.applovin.api.AppLovinHelper;
import com.applovin.api.entity.AppLovinAd;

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
 * Keeps the last ad it built so that destroy can release it.
 */
public class AppLovinNative extends CustomEventNative {
    private AppLovinNativeAd nativeAd;

    /**
     * A missing request entry, a null request or an empty placement id each fail with
     * NETWORK_INVALID_PARAMETER before any SDK work. Weight and expire time are unboxed from Float
     * and Long, so values of other types throw.
     */
    @Override protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> params, Map<String,String> requestOption) {
        if (params.containsKey("request_paramters")) {
            NativeAdRequest adRequest = (NativeAdRequest) params.get("request_paramters");
            if (null == adRequest || TextUtils.isEmpty(adRequest.placementId)) {
                listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                return this;
            }
            float weight = (float) params.get("network_weight");
            long expireTime = (long) params.get("key_native_expire_time");
            nativeAd = new AppLovinNativeAd(context, adRequest, weight, expireTime, listener);
            nativeAd.loadAd();
        } else {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    /**
     * True only when the AppLovinAd class can be loaded; a ClassNotFoundException is swallowed and
     * yields false.
     */
    @Override protected boolean isSupport() {
        try {
            Class applovinAdEntity = Class.forName("com.applovin.api.entity.AppLovinAd");
            if (null != applovinAdEntity) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override protected void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Is itself the SDK load callback, so the object that receives the result is the same ad
     * handed to the listener.
     */
    static final class AppLovinNativeAd extends StaticNativeAd implements AppLovinHelper.AdCallback {
        NativeAdRequest requestParameters;
        CustomEventNativeListener listener;
        Handler handler;
        boolean destroyed;
        boolean timedOut;
        /**
         * Used when the request's price is zero or negative; a positive price replaces it.
         */
        long timeoutMillis = 15000L;
        Context context;
        String adUnitId;
        /**
         * Expire time and weight are held until onAdLoaded, where they are applied to the base ad.
         */
        private long expireTime;
        private float weight;
        private NativeClickHandler clickHandler;
        private ImpressionTracker impressionTracker;
        private String impressionUrl;
        private String clickUrl;
        /**
         * Request flags that say which images must be pre-cached before the ad counts as loaded.
         */
        private boolean loadIconImage;
        private boolean loadBannerImage;
        AppLovinHelper sdk;

        public AppLovinNativeAd(Context context, NativeAdRequest adRequest, float weight, long expireTime, CustomEventNativeListener listener) {
            this.context = context;
            this.requestParameters = adRequest;
            this.clickHandler = new NativeClickHandler(context);
            this.adUnitId = adRequest.placementId;
            if (adRequest.price > 0) {
                this.timeoutMillis = adRequest.price;
            }
            this.weight = weight;
            this.expireTime = expireTime;
            this.loadBannerImage = adRequest.prepareBanner;
            this.loadIconImage = adRequest.prepareIcon;
            this.listener = listener;
            // Bound to the Looper of the constructing thread, which is where the timeout later
            // runs.
            this.handler = new Handler();
            this.sdk = new AppLovinHelper();
        }

        /**
         * Reports the request, hands this object to the SDK as its callback, then arms a timeout
         * of timeoutMillis.
         */
        void loadAd() {
            AdRequestHelper.reportRequest(context, requestParameters, CustomEventType.APP_LOVIN_NATIVE.mId);
            sdk.loadAd(context, adUnitId, this);
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    // The timer does not check destroyed, but destroy nulls the listener, so a
                    // timer that fires after destroy only sets timedOut. Setting timedOut makes
                    // any later reportResult send NETWORK_TIMEOUT with the real code as its
                    // origin.
                    timedOut = true;
                    if (listener != null) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        @Override public void onAdFailed(AdError error) {
            // Cancels the timer first so this path alone reports the failure.
            handler.removeCallbacksAndMessages(null);
            NativeErrorCode errorCode;
            // Translates raw SDK error numbers 10, 12 and 14; any other number becomes
            // UNSPECIFIED.
            switch (error.getErrorCode()) {
                case 10:
                    errorCode = NativeErrorCode.NETWORK_INVALID_REQUEST;
                    break;
                case 12:
                    errorCode = NativeErrorCode.NETWORK_INVALID_PARAMETER;
                    break;
                case 14:
                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                default:
                    errorCode = NativeErrorCode.UNSPECIFIED;
            }
            if (listener != null) {
                listener.onNativeAdFailed(errorCode);
                listener = null;
            }
            // Failures are reported with stage index 0; a successful load reports index 1.
            reportResult(0, errorCode);
        }

        @Override public void onAdLoaded(AppLovinAd ad) {
            // Copies the SDK ad's fields onto this object before anything is delivered, so the
            // listener receives a filled ad.
            setTitle(ad.getTitle());
            setCallToAction(ad.getCallToAction());
            setText(ad.getText());
            setCustomEventType(CustomEventType.APP_LOVIN_NATIVE);
            setTimestamp(System.currentTimeMillis());
            setWeight(this.weight);
            setExpireTime(expireTime);
            impressionUrl = ad.getImpressionUrl();
            setImpressionDestinationUrl(impressionUrl);
            setRequestParameter(requestParameters);
            clickUrl = ad.getClickUrl();
            setClickDestinationUrl(clickUrl);

            String iconUrl = ad.getIconUrl();
            String imageUrl = ad.getBannerUrl();
            // An empty URL still gives a NativeImage object, so the main and icon images are
            // non-null after a load.
            if (!TextUtils.isEmpty(imageUrl)) {
                setMainImage(new NativeImage(imageUrl));
            } else {
                setMainImage(new NativeImage());
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                setIconImage(new NativeImage(iconUrl));
            } else {
                setIconImage(new NativeImage());
            }
            // Cached and reported before any image work; destroy removes it again by track key.
            AdCacheHelper.add(AppLovinNativeAd.this);
            reportResult(1, NativeErrorCode.RESULT_0K);

            final List<StaticNativeAd> staticNativeAds = new ArrayList<>();
            staticNativeAds.add(AppLovinNativeAd.this);
            // Bid requests skip image caching whatever the flags say; for example, a bid request
            // with prepareIcon true is still delivered at once.
            if (requestParameters.isBidRequest() || (!loadIconImage && !loadBannerImage)) {//只缓存banner和icon，无需缓存时直接回调
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onNativeAdLoaded(staticNativeAds);
                    listener = null;
                }
                return;
            }
            // Collects only requested, non-empty URLs, banner first and icon second.
            final List<String> imageUrls = new ArrayList<>();
            if (loadBannerImage && !TextUtils.isEmpty(imageUrl)) {
                imageUrls.add(imageUrl);
            }
            if (loadIconImage && !TextUtils.isEmpty(iconUrl)) {
                imageUrls.add(iconUrl);
            }
            // Example: prepareBanner true with an empty banner URL and prepareIcon false leaves
            // the list empty, so the listener gets IMAGE_URL_EMPTY.
            if (!imageUrls.isEmpty()) {
                // The timeout keeps running during the download, so a slow download can lose to
                // it; each cache callback cancels it when it arrives.
                NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageGlideListener() {
                    @Override public void onImagesCached(ArrayList<NativeImage> nativeImages) {
                        handler.removeCallbacksAndMessages(null);
                        if (null != nativeImages && !nativeImages.isEmpty()) {
                            for (int i = 0, len = nativeImages.size(); i < len; i++) {
                                NativeImage img = nativeImages.get(i);
                                if (img != null) {
                                    // Maps cached images back by URL; if the banner and icon URLs
                                    // are equal, the image is set as the main image only.
                                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(img.getUrl())) {
                                        setMainImage(img);
                                    } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(img.getUrl())) {
                                        setIconImage(img);
                                    }
                                }
                            }
                            if (listener != null) {
                                listener.onNativeAdLoaded(staticNativeAds);
                                listener = null;
                            }
                            // The load event is skipped once the ad is destroyed; by then the
                            // listener is already null.
                            if (!destroyed) {
                                EventReporter.report(context, new LoadEvent(getTrackKey()).withResult(requestParameters, CustomEventType.APP_LOVIN_NATIVE.mId, "", NativeErrorCode.RESULT_0K).withTag("0"));
                            }
                        } else {
                            // A null or empty result is treated as a download failure.
                            onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        }
                    }

                    @Override public void onImagesFailedToCache(NativeErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onNativeAdFailed(errorCode);
                            listener = null;
                        }
                        if (!destroyed) {
                            EventReporter.report(context, new LoadEvent(getTrackKey()).withResult(requestParameters, CustomEventType.APP_LOVIN_NATIVE.mId, "", errorCode).withTag("0"));
                        }
                    }
                });
            } else {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onNativeAdFailed(NativeErrorCode.IMAGE_URL_EMPTY);
                    listener = null;
                }
                EventReporter.report(context, new LoadEvent(getTrackKey()).withResult(requestParameters, CustomEventType.APP_LOVIN_NATIVE.mId, "", NativeErrorCode.IMAGE_URL_EMPTY).withTag("0"));
            }
        }

        @Override public void prepare(StaticNativeViewHolder mnvh) {
            // Runs the base prepare, fills the media view, then makes the main view the only click
            // target.
            super.prepare(mnvh);
            bindMediaView(mnvh);
            if (clickHandler != null && mnvh.mainView != null) {
                clickHandler.clearOnClickListener(mnvh.mainView);
                clickHandler.setOnClickListener(mnvh.mainView, this);
            }
        }

        /**
         * The tracker watches the first view present among mediaView, mainImageView and titleView;
         * for example, a holder with no media view but with a main image view tracks the image.
         */
        private void bindMediaView(StaticNativeViewHolder mnvh) {
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(mnvh.mainView);
            }
            if (mnvh.mediaView != null) {
                impressionTracker.addView(mnvh.mediaView, this);
            } else if (mnvh.mainImageView != null) {
                impressionTracker.addView(mnvh.mainImageView, this);
            } else if (mnvh.titleView != null) {
                impressionTracker.addView(mnvh.titleView, this);
            }

            if (mnvh.mediaView != null) {
                // Each prepare replaces the media view's children with a fresh centre-cropped
                // ImageView, so repeated prepares do not stack images.
                mnvh.mediaView.removeAllViews();
                ImageView mainImageView = new ImageView(mnvh.mediaView.getContext());
                mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mnvh.mediaView.addView(mainImageView);
                if (getMainImage() != null) {
                    NativeImageHelper.loadImageView(getMainImage(), mainImageView);
                }
            }
        }

        /**
         * When clickableViews is non-empty, those views take clicks instead of the main view,
         * whose own listener is still cleared first.
         */
        @Override public void prepare(StaticNativeViewHolder mnvh, List<View> clickableViews) {
            super.prepare(mnvh, clickableViews);
            bindMediaView(mnvh);
            if (clickHandler != null && mnvh.mainView != null) {
                clickHandler.clearOnClickListener(mnvh.mainView);
                if (clickableViews != null && clickableViews.size() > 0) {
                    clickHandler.setOnClickListener(clickableViews, this);
                } else {
                    clickHandler.setOnClickListener(mnvh.mainView, this);
                }
            }
        }

        @Override public void recordImpression(View view) {
            // Fires the SDK impression URL before notifying the base ad and reporting the event.
            AdEventHandler.reportImpression(this.context, this.impressionUrl);
            notifyAdImpressed();
            EventReporter.report(this.context, new ImpressionEvent(getTrackKey()).withRequest(requestParameters,CustomEventType.APP_LOVIN_NATIVE.mId,"").withTag("0"));
        }

        @Override public void handleClick(View view) {
            // Opens the stored click URL through the SDK helper, then notifies the base ad.
            AdEventHandler.handleClick(this.context, this.clickUrl);
            notifyAdClicked();
        }

        @Override public void recordClick() {
            EventReporter.report(context, new ClickEvent(getTrackKey()).withRequest(requestParameters, "", CustomEventType.APP_LOVIN_NATIVE.mId).withTag("0"));
        }

        /**
         * The tracker is cleared rather than destroyed, so a later prepare reuses it; the click
         * listener is removed only from the given view.
         */
        @Override public void clear(View view) {
            super.clear(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (this.clickHandler != null) {
                this.clickHandler.clearOnClickListener(view);
            }
        }

        /**
         * Destroys the tracker, blocks late deliveries through destroyed and the nulled listener,
         * and removes the ad from AdCache and AdCacheHelper. The AdCache key is the type id
         * followed by the ad unit id, under the request's session id.
         */
        @Override public void destroy() {
            super.destroy();
            if (this.impressionTracker != null) {
                impressionTracker.destroy();
            }
            destroyed = true;
            listener = null;
            AdCache.getInstance().remove(requestParameters.sessionId, CustomEventType.APP_LOVIN_NATIVE.mId + adUnitId);
            AdCacheHelper.remove(getTrackKey());
        }

        /**
         * Example: a no-fill after the timer fired is sent as NETWORK_TIMEOUT with
         * NETWORK_NO_FILL's code as the origin; without a timeout the origin is null.
         */
        private void reportResult(int stage, NativeErrorCode errorCode) {
            String originErrorCode = null;
            if (timedOut) {
                originErrorCode = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context, new ErrorEventBuilder(getTrackKey()).withResult(requestParameters, CustomEventType.APP_LOVIN_NATIVE.mId, errorCode, originErrorCode).withIndex(stage).withTag("0"));
        }
    }
}
