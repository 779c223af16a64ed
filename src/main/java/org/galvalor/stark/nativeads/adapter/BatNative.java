/*
 * Adapts the MntLib native ad SDK to the mediation layer's CustomEventNative contract.
 * loadNativeAd initialises the SDK from a manifest app key, checks the request extras, then builds
 * a BatNativeAd that starts an MntLib load guarded by a Handler timeout. BatNativeAd is its own
 * IAdListener: it copies the first returned ad into its StaticNativeAd fields, registers itself in
 * AdCacheHelper, may pre-cache images, and hands the listener at most one success or failure,
 * nulling it afterwards so later callbacks are dropped. prepare wires views to the SDK and an
 * ImpressionTracker; destroy releases the timer, the SDK object and both cache entries.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.core.event.ClickEvent;
import org.galvalor.stark.core.event.ErrorEventBuilder;
import org.galvalor.stark.core.event.ImpressionEvent;
import org.galvalor.stark.core.event.LoadEvent;
import org.galvalor.stark.core.AdCacheHelper;
import org.galvalor.stark.core.AdCache;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Bat Native
 */
public class BatNative extends CustomEventNative {
    /**
     * Shared by all instances and set true only when initMntSdk finds a non-empty app key, so each
     * load retries initialisation until one succeeds.
     */
    private static boolean sInitialized = false;

    private BatNativeAd nativeAd;

    private Context context;

    @Override
    protected CustomEventNative loadNativeAd(Context context, final CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Only the application context is kept here; the BatNativeAd below is handed the context
        // exactly as the caller passed it.
        this.context = context.getApplicationContext();
        if (!sInitialized) {
            initMntSdk(this.context);
        }

        // The request arrives in localExtras under the key "request_paramters"; a missing key, a
        // null request or an empty placementId fails at once with NETWORK_INVALID_PARAMETER, and
        // the method still returns this.
        if (localExtras.containsKey("request_paramters")) {
            NativeAdRequest requestParameters = (NativeAdRequest) localExtras.get("request_paramters");
            if (null == requestParameters ||
                    TextUtils.isEmpty(requestParameters.placementId)) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            } else {
                // Both extras must be present with Float and Long values: unboxing a null throws
                // NullPointerException and a different type throws ClassCastException.
                float weight = (Float) localExtras.get("network_weight");
                long expireTime = (Long) localExtras.get("key_native_expire_time");
                nativeAd = new BatNativeAd(context, requestParameters, weight, expireTime, customEventNativeListener);
                nativeAd.startLoad();
            }
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected void destroy() {
        if (null != nativeAd) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public boolean initSdk(Context context) {
        // Returns true whether or not the SDK class exists or initialisation found a key;
        // initMntSdk already catches its own exceptions.
        if (isSupport()) {
            try {
                initMntSdk(context);
            } catch (Exception e) {
                // ignore must
            }
        }
        return true;
    }

    @Override
    protected boolean isSupport() {
        // Probes for the SDK by reflection; Class.forName throws ClassNotFoundException rather
        // than returning null, so a missing SDK lands in the catch and yields false.
        try {
            Class<?> cls = Class.forName("com.mnt.MntNative");
            return null != cls;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the app key from the manifest meta-data entry "com.mnt.bat_app_key"; with no meta-data
     * bundle, getString throws and the catch leaves sInitialized false, as does an empty key.
     */
    private static void initMntSdk(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String mntAppKey = bundle.getString("com.mnt.bat_app_key");
            if (!TextUtils.isEmpty(mntAppKey)) {
                MntLib.init(context.getApplicationContext(), mntAppKey);
                sInitialized = true;
            } else {
                sInitialized = false;
            }
        } catch (Exception e) {
            sInitialized = false;
        }
    }

    /**
     * Serves both as the ad object handed to the listener and as the SDK callback target, so SDK
     * results write straight into this object's fields.
     */
    static final class BatNativeAd extends StaticNativeAd implements IAdListener {

        private NativeAdRequest requestParameter;
        /**
         * The 15 second default is always overwritten in the constructor by the request's price
         * value, which becomes the delay for the timeout Runnable.
         */
        private long timeoutMillis = 15 * 1000;
        private boolean cacheIcon;
        private boolean cacheMainImage;
        private float weight;
        private long expireTime;
        /**
         * Nulled after the first success or failure; every delivery path checks it first, which
         * makes delivery one-shot across timeout, error and load callbacks.
         */
        CustomEventNativeListener listener;
        Context context;
        private boolean destroyed;

        /**
         * The no-argument Handler binds to the constructing thread's Looper, so the timeout
         * Runnable runs on that thread and construction on a thread without a Looper throws.
         */
        Handler handler = new Handler();

        private Ad ad;

        private MntNative mntNative;

        private ImpressionTracker impressionTracker;

        /**
         * Set by the timeout Runnable and read by reportResult, which then files any later SDK
         * result as a timeout.
         */
        boolean timedOut;

        public BatNativeAd(final Context context, NativeAdRequest requestParameter,
                           float weight, long expireTime, CustomEventNativeListener listener) {
            this.context = context;
            this.requestParameter = requestParameter;
            this.weight = weight;

            cacheIcon = requestParameter.prepareIcon;
            cacheMainImage = requestParameter.prepareBanner;
            timeoutMillis = requestParameter.price;
            this.listener = listener;
            this.expireTime = expireTime;
        }

        void startLoad() {
            AdRequestHelper.reportRequest(context, requestParameter, CustomEventType.BAT_NATIVE.mId);
            MntBuild.Builder builder = new MntBuild.Builder(context, requestParameter.placementId, MntAdType.NATIVE.getType(), this);
            builder.setAdsNum(1).setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
            // Drops any earlier pending timeout so that only one timer is active per load.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The SDK load is not cancelled here; a late onAdLoadFinish or onAdError still
                    // runs and reports, but finds the listener null and delivers nothing.
                    timedOut = true;
                    if (null != listener) {
                        listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
            mntLoad(builder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onAdLoadFinish(Object obj) {
            // Cancels the timeout before anything else, so a result arriving in time can no longer
            // be overridden by NETWORK_TIMEOUT.
            handler.removeCallbacksAndMessages(null);
            // Only the first ad is used, matching setAdsNum(1); a null, non-MntNative or empty
            // result goes through onAdError as NO_OFFERS, which maps to NETWORK_NO_FILL.
            if (null != obj && obj instanceof MntNative) {
                mntNative = (MntNative) obj;
                if (mntNative.getAds().size() > 0) {
                    ad = mntNative.getAds().get(0);
                } else {
                    onAdError(AdError.NO_OFFERS);
                    return;
                }
            } else {
                onAdError(AdError.NO_OFFERS);
                return;
            }
            final Ad adData = ad;
            // Holds only this object, so the track key read from its first element below is always
            // this ad's own key.
            final ArrayList adList = new ArrayList<>();

            setRequestParameter(requestParameter);
            setCustomEventType(CustomEventType.BAT_NATIVE);
            setTitle(adData.getName());
            setText(adData.getDescription());
            setCallToAction(adData.getAdCallToAction());
            setTimestamp(System.currentTimeMillis());
            setExpireTime(expireTime);
            setWeight(weight);

            final String iconUrl = adData.getIcon();
            // Relies on the creatives map holding a non-empty list under "1200x627", the size
            // requested in startLoad.
            final String mainImageUrl = (String) ((List) adData.getCreatives().get("1200x627")).get(0);

            setIconImage(new NativeImage(iconUrl));
            setMainImage(new NativeImage(mainImageUrl));
            setContentObject(adData);

            adList.add(this);
            // Registered before the listener is told anything; destroy removes it again by its
            // track key.
            AdCacheHelper.add(this);
            // If the timeout has already fired, reportResult records this as NETWORK_TIMEOUT with
            // RESULT_0K's code as the adapter code.
            reportResult(1, NativeErrorCode.RESULT_0K, getTrackKey());

            // Bid requests, and requests asking for neither image, skip pre-caching and are
            // delivered at once further down, in a branch that files no LoadEvent.
            if (!requestParameter.isBidRequest() && (cacheIcon || cacheMainImage)) {
                String tempIconUrl = null;
                String tempMainUrl = null;
                if (null != getIconImage()) {
                    tempIconUrl = getIconImage().getUrl();
                }
                if (null != getMainImage()) {
                    tempMainUrl = getMainImage().getUrl();
                }
                List<String> uris = new ArrayList<>();
                // The main image is queued before the icon; an empty URL is left out even when its
                // flag is set.
                if (cacheMainImage && !TextUtils.isEmpty(tempMainUrl)) {
                    uris.add(tempMainUrl);
                }
                if (cacheIcon && !TextUtils.isEmpty(tempIconUrl)) {
                    uris.add(tempIconUrl);
                }

                final String finalTempMainUrl = tempMainUrl;
                final String finalTempIconUrl = tempIconUrl;
                // When every wanted URL is empty the list stays empty and the ad is delivered
                // without caching, as in the success path.
                if (!uris.isEmpty()) {
                    NativeImageHelper.preCacheImages(context, uris, new NativeImageHelper.ImageGlideListener() {

                        @Override
                        public void onImagesCached(ArrayList<NativeImage> nativeImages) {
                            handler.removeCallbacksAndMessages(null);
                            if (null != nativeImages && !nativeImages.isEmpty()) {
                                int size = nativeImages.size();
                                for (int i = 0; i < size; i++) {
                                    NativeImage nativeImage = nativeImages.get(i);
                                    if (null != nativeImage) {
                                        // Cached images are matched back by URL; the main image is
                                        // tested first, so if the icon and the main image share a
                                        // URL only the main image is replaced.
                                        if (!TextUtils.isEmpty(finalTempMainUrl) && finalTempMainUrl.equals(nativeImage.getUrl())) {
                                            setMainImage(nativeImage);
                                        } else if (!TextUtils.isEmpty(finalTempIconUrl) && finalTempIconUrl.equals(nativeImage.getUrl())) {
                                            setIconImage(nativeImage);
                                        }
                                    }
                                }
                                // Any non-empty cache result counts as success, even if only one
                                // of two requested images came back.
                                if (null != listener) {
                                    listener.onNativeAdLoaded(adList);
                                    listener = null;
                                }
                                // A destroyed ad still reaches the listener if it has not been
                                // nulled, but files no LoadEvent.
                                if (!destroyed) {
                                    //上报native素材缓存成功
                                    String trackKey = "";
                                    if (null != adList && adList.size() == 1) {
                                        trackKey = ((BatNativeAd) adList.get(0)).getTrackKey();
                                    }
                                    EventReporter.report(context, new LoadEvent(trackKey).withResult(requestParameter, CustomEventType.BAT_NATIVE.mId, "",
                                            NativeErrorCode.RESULT_0K).withTag("0"));
                                }
                            } else {
                                //缓存失败
                                onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            }
                        }

                        @Override
                        public void onImagesFailedToCache(NativeErrorCode nativeErrorCode) {
                            handler.removeCallbacksAndMessages(null);
                            if (null != listener) {
                                listener.onNativeAdFailed(nativeErrorCode);
                                listener = null;
                            }
                            if (!destroyed) {
                                //上报native素材缓存失败
                                String trackKey = "";
                                if (null != adList && adList.size() == 1) {
                                    trackKey = ((BatNativeAd) adList.get(0)).getTrackKey();
                                }
                                EventReporter.report(context, new LoadEvent(trackKey).withResult(requestParameter, CustomEventType.BAT_NATIVE.mId, "",
                                        nativeErrorCode).withTag("0"));
                            }
                        }
                    });
                } else {
                    // With nothing to cache, success is delivered right away and still filed as a
                    // RESULT_0K LoadEvent.
                    handler.removeCallbacksAndMessages(null);
                    if (null != listener) {
                        listener.onNativeAdLoaded(adList);
                        listener = null;
                    }
                    if (!destroyed) {
                        //上报native素材缓存成功
                        String trackKey = "";
                        if (null != adList && adList.size() == 1) {
                            trackKey = ((BatNativeAd) adList.get(0)).getTrackKey();
                        }
                        EventReporter.report(context, new LoadEvent(trackKey).withResult(requestParameter, CustomEventType.BAT_NATIVE.mId, "",
                                NativeErrorCode.RESULT_0K).withTag("0"));
                    }
                }
            } else {
                handler.removeCallbacksAndMessages(null);
                if (null != listener) {
                    listener.onNativeAdLoaded(adList);
                    listener = null;
                }
            }
        }

        @Override
        public void onAdError(AdError adError) {
            NativeErrorCode errorCode;
            // Converts SDK errors to mediation codes; for example ALL_ADS_COMSUMED and
            // ADDISPLAYSTYLE_REQUIRED both become DUPLICATE_AD, and any value not listed becomes
            // UNSPECIFIED.
            switch (adError) {
                case SERVER_ERROR:
                    errorCode = NativeErrorCode.SERVER_ERROR;
                    break;
                case NO_OFFERS:
                    errorCode = NativeErrorCode.NETWORK_NO_FILL;
                    break;
                case NO_APPKEY:
                    errorCode = NativeErrorCode.NO_APPKEY;
                    break;
                case NO_MATERIAL:
                    errorCode = NativeErrorCode.IMAGE_URL_EMPTY;
                    break;
                case ALL_ADS_COMSUMED:
                    errorCode = NativeErrorCode.DUPLICATE_AD;
                    break;
                case NO_NETWORK:
                    errorCode = NativeErrorCode.CONNECTION_ERROR;
                    break;
                case ADDISPLAYSTYLE_REQUIRED:
                    errorCode = NativeErrorCode.DUPLICATE_AD;
                    break;
                default:
                    errorCode = NativeErrorCode.UNSPECIFIED;
                    break;
            }
            // Reports index 0 with an empty track key, since no ad object was filled.
            reportResult(0, errorCode, "");
            if (null != listener) {
                listener.onNativeAdFailed(errorCode);
                listener = null;
            }
        }

        /**
         * With timedOut set, an errorCode of NETWORK_NO_FILL is filed as NETWORK_TIMEOUT and
         * NETWORK_NO_FILL's code goes in adapterCode; otherwise adapterCode stays null and the
         * code passes through unchanged.
         */
        private void reportResult(int result, NativeErrorCode errorCode, String trackKey) {
            String adapterCode = null;
            if (timedOut) {
                adapterCode = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context, new ErrorEventBuilder(trackKey).withResult(requestParameter, CustomEventType.BAT_NATIVE.mId,
                    errorCode, adapterCode).withIndex(result).withTag("0"));
        }

        /**
         * The SDK's own show callback and the ImpressionTracker's recordImpression both call
         * notifyAdImpressed.
         */
        @Override
        public void onAdShowed() {
            notifyAdImpressed();
        }

        @Override
        public void onAdClosed() {
            // ignore
        }

        @Override
        public void onAdClicked() {
            notifyAdClicked();
        }

        /**
         * Keeps the static MntLib.load call in one overridable method, called last in startLoad
         * after the timer is posted.
         */
        void mntLoad(MntBuild.Builder builder){
            MntLib.load(builder.build());
        }

        @Override
        public void prepare(StaticNativeViewHolder viewHolder) {
            this.prepare(viewHolder, null);
        }

        @Override
        public void prepare(StaticNativeViewHolder viewHolder, List<View> currentView) {
            // Without a main view nothing is registered, drawn or tracked.
            if (null != viewHolder.mainView) {
                if (null != ad && null != mntNative) {
                    // With the call-to-action view no longer clickable, touches on it are not
                    // consumed by it and pass on to the main view registered with the SDK.
                    if (null != viewHolder.callToActionView) {
                        viewHolder.callToActionView.setClickable(false);
                    }
                    mntNative.registerView(viewHolder.mainView, ad);
                }
                // The media container is emptied and given a fresh CENTER_CROP ImageView on every
                // call, so repeated prepare calls do not stack image views.
                if (null != viewHolder.mediaView) {
                    viewHolder.mediaView.removeAllViews();
                    ImageView imageView = new ImageView(viewHolder.mediaView.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(layoutParams);
                    viewHolder.mediaView.addView(imageView);
                    if (null != getMainImage()) {
                        NativeImageHelper.loadImageView(getMainImage(), imageView);
                    }
                }
                // Created once and tied to the first main view seen; later prepare calls reuse it
                // even if a different main view is passed.
                if (null == impressionTracker) {
                    impressionTracker = new ImpressionTracker(viewHolder.mainView);
                }
                // Only one view is tracked, chosen in order: media view, then main image view,
                // then title view.
                if (null != viewHolder.mediaView) {
                    impressionTracker.addView(viewHolder.mediaView, this);
                } else if (null != viewHolder.mainImageView) {
                    impressionTracker.addView(viewHolder.mainImageView, this);
                } else if (null != viewHolder.titleView) {
                    impressionTracker.addView(viewHolder.titleView, this);
                }
            }
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
            // Besides the framework notification, files an ImpressionEvent under this ad's track
            // key.
            EventReporter.report(context, new ImpressionEvent(getTrackKey())
                    .withRequest(requestParameter, CustomEventType.BAT_NATIVE.mId, "").withTag("0"));
        }

        @Override
        public void recordClick() {
            notifyAdClicked();
            // Files a ClickEvent with the same track key used for the impression.
            EventReporter.report(context, new ClickEvent(getTrackKey())
                    .withRequest(requestParameter, "", CustomEventType.BAT_NATIVE.mId).withTag("0"));
        }

        @Override
        public void clear(final View view) {
            // The tracker is cleared but kept, so the next prepare reuses the same instance.
            super.clear(view);
            if (impressionTracker!=null) {
                impressionTracker.clear();
            }
        }

        @Override
        public void destroy() {
            // Setting destroyed stops pending image-cache callbacks from filing LoadEvents, and
            // nulling the listener stops any further deliveries.
            destroyed = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
            if (mntNative !=null) {
                mntNative.clean();
            }
            AdCacheHelper.remove(getTrackKey());
            // The AdCache entry is keyed by the session id plus the type id joined directly to the
            // placement id.
            AdCache.getInstance().remove(requestParameter.sessionId, CustomEventType.BAT_NATIVE.mId + requestParameter.placementId);
        }
    }
}
