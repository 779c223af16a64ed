/*
 * Adapts the com.mobpower native SDK to the CustomEventNative contract: loadNativeAd validates the
 * request map and hands the work to a MobPowerNativeAd, which registers itself as the SDK's
 * callback object, drives the SDK loader's fields directly and arms a timeout on a Handler. The
 * SDK's success or failure callbacks fill in the StaticNativeAd fields, may pre-cache images, and
 * then notify the listener at most once; each path sets listener to null after calling it, so a
 * later timer or image callback stays silent. Request, result, load, impression and click events
 * are sent through EventReporter, and destroy tears down the SDK loader state and drops the ad
 * from both ad caches.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobpower.a.a.d_2;
import com.mobpower.nativeads.a.c_2;
import com.mobpower.nativeads.b.b_2;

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
 * Each instance keeps only the latest MobPowerNativeAd, so a second loadNativeAd replaces it, and
 * destroy only reaches the most recent one.
 */
public class MobPowerNative extends CustomEventNative {

    @Override
    protected boolean isSupport() {
        // Class.forName throws rather than returning null when the class cannot be loaded, so the
        // catch is what yields false and the null check never decides the result.
        boolean result = false;
        try {
            result = Class.forName("com.mobpower.api.a_2") != null;
        } catch (Exception e) {
        }

        return result;
    }

    private Context context;
    /**
     * Set on each successful parameter check in loadNativeAd; it stays null if validation failed,
     * which is why destroy checks it.
     */
    private MobPowerNativeAd nativeAd;

    @Override
    protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> map, Map<String, String> map1) {
        this.context = context;
        String pid = "";
        NativeAdRequest requestParameters = null;
        // The key is looked up exactly as spelled here; a missing key, a null value or an empty
        // placementId all fail fast with NETWORK_INVALID_PARAMETER and return without creating an
        // ad.
        if (map.containsKey("request_paramters")) {
            requestParameters = (NativeAdRequest) map.get("request_paramters");
            if (requestParameters == null || TextUtils.isEmpty(requestParameters.placementId)) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
                return this;
            }
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }
        try {
            pid = requestParameters.placementId;
        } catch (Exception e) {}
        if (TextUtils.isEmpty(pid)) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }
        // Both map entries must be present, because unboxing a null Float or Long throws
        // NullPointerException before any ad is built.
        float networkWeight = (Float) map.get("network_weight");
        long nativeExpireTime = (Long) map.get("key_native_expire_time");
        nativeAd = new MobPowerNativeAd(this.context, pid, requestParameters, networkWeight, nativeExpireTime, customEventNativeListener);
        // The result reaches customEventNativeListener asynchronously through the SDK callbacks or
        // the timeout, so this method returns immediately.
        nativeAd.loadNativeAd();
        return this;
    }

    @Override
    public boolean initSdk(Context context) {
        // appId stays null if the package lookup throws NameNotFoundException, and the SDK is
        // still initialised with whatever values were read.
        String appId = null;
        if (isSupport()) {
            String apiKey = null;
            try {
                apiKey = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("mob_power_api_key"));
                // The app id is stored as an int in the manifest meta-data and is converted to a
                // String for the SDK call; a missing entry reads as 0, so the value becomes "0".
                appId = String.valueOf(Integer.valueOf(context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("mob_power_app_Id")));
            } catch (PackageManager.NameNotFoundException e) {}
            com.mobpower.api.d_2.a(context, appId, apiKey);
        }
        // Returns false on every path, including after the SDK has been initialised.
        return false;
    }

    @Override
    protected void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Serves as both the StaticNativeAd handed to the listener and the SDK's callback object, so
     * all load, click and teardown state for one request lives here.
     */
    final class MobPowerNativeAd extends StaticNativeAd implements com.mobpower.api.c_2 {

        Context context;
        /**
         * Default wait of 15000 ms before NETWORK_TIMEOUT is reported; the constructor may replace
         * it.
         */
        long timeoutMillis = 15000;
        String placementId;
        CustomEventNativeListener listener;
        b_2 loader;
        Handler handler;
        /**
         * Set by the timer even after a result has been delivered, so reportResult can relabel a
         * late result as a timeout.
         */
        boolean timedOut;
        private float weight;
        /**
         * Set by destroy so that late image callbacks skip their load-event reporting.
         */
        boolean destroyed;
        private com.mobpower.api.a_2 contentAd;
        NativeAdRequest requestParameter;
        private NativeClickHandler clickHandler;
        private ImpressionTracker impressionTracker;
        /**
         * cacheMainImage and cacheIconImage come from the request's prepareBanner and prepareIcon
         * flags and decide whether delivery waits for image pre-caching.
         */
        private boolean cacheMainImage;
        private boolean cacheIconImage;
        private long expireTime;

        public MobPowerNativeAd(Context context, String placementId, NativeAdRequest requestParameters, float weight,
                                long expireTime, CustomEventNativeListener listener) {
            this.context = context;
            this.requestParameter = requestParameters;
            this.clickHandler = new NativeClickHandler(context);
            this.placementId = placementId;
            // A positive price value replaces the 15000 ms default; for example, a price of 8000
            // gives an 8000 ms timeout, while 0 or a negative value keeps 15000.
            if (requestParameter.price > 0) {
                timeoutMillis = requestParameter.price;
            }
            this.weight = weight;
            cacheMainImage = requestParameters.prepareBanner;
            cacheIconImage = requestParameters.prepareIcon;
            this.expireTime = expireTime;
            this.listener = listener;
            // The no-argument Handler binds to the calling thread's Looper, so the ad must be
            // constructed on a thread that has one, typically the main thread.
            handler = new Handler();
        }

        private void setRequestTimeoutTimer() {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // timedOut is recorded before the listener check, so a result that already
                    // went out is still relabelled if reportResult runs later.
                    timedOut = true;
                    if (destroyed || listener == null) {
                        return;
                    }
                    listener.onNativeAdFailed(NativeErrorCode.NETWORK_TIMEOUT);
                    listener = null;
                }
            }, timeoutMillis);
        }

        private void reportResult(int status, NativeErrorCode errorCode, String trackId) {
            NativeErrorCode resultCode = errorCode;
            String finalErr = null;
            // After a timeout, the real code moves into finalErr and the reported result becomes
            // NETWORK_TIMEOUT; for example, a later CONNECTION_ERROR is sent as NETWORK_TIMEOUT
            // with CONNECTION_ERROR's code as the detail.
            if (timedOut) {
                finalErr = resultCode.code;
                resultCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context, new ErrorEventBuilder(trackId)
                    .withResult(requestParameter, CustomEventType.MOBPOWER_NATIVE.mId, resultCode, finalErr).withIndex(status).withTag("0"));
        }

        public void loadNativeAd() {
            // The request event is sent before the SDK loader exists, so it is recorded even if
            // the loader setup throws.
            AdRequestHelper.reportRequest(context, requestParameter, CustomEventType.MOBPOWER_NATIVE.mId);
            // A new loader is built on every call, and destroy and prepare work on this latest
            // one.
            this.loader = new b_2(context, placementId);
            c_2 listenerLoader = loader.a;
            try {
                // When d_2.h() holds, this object is stored in the loader's field c, which is how
                // the a(...) callbacks below come back to this ad.
                if (d_2.h()) {
                    listenerLoader.c = this;
                }
            } catch (Exception e) {}
            c_2 requestLoader = loader.a;
            try {
                if (d_2.h()) {
                    // 缓存数量足够时直接回调，否则按渠道顺序发起请求
                    List<com.mobpower.api.a_2> cachedAds = requestLoader.g.a(requestLoader.b);
                    // If the list from g.a(b) already has at least b entries, a copy goes straight
                    // to c.a, which is this ad's success callback, so on this path the listener
                    // can be notified synchronously, before the timeout is armed.
                    if (cachedAds.size() >= requestLoader.b) {
                        com.mobpower.a.g.d_2.c(c_2.a, "native loadads----cache is full-------return callback");
                        List<com.mobpower.api.a_2> readyAds = new ArrayList<>();
                        readyAds.addAll(cachedAds);
                        requestLoader.g.a(cachedAds);
                        if (requestLoader.c != null) {
                            requestLoader.c.a(readyAds);
                        }
                    } else if (requestLoader.h) {
                        com.mobpower.a.g.d_2.c(c_2.a, "calling loadAd, please wait------");
                    } else {
                        // Marks a load as running, resets index j, seeds k with the entries
                        // already returned, and asks for only the shortfall b minus that count;
                        // for example, b of 3 with one entry requests 2.
                        requestLoader.h = true;
                        requestLoader.j = 0;
                        requestLoader.k.clear();
                        requestLoader.k.addAll(cachedAds);
                        // The first element of i picks between e and d; j is advanced before
                        // either request so the next step starts after this one.
                        if (requestLoader.i.get(requestLoader.j).intValue() == 1 && requestLoader.e != null) {
                            requestLoader.j++;
                            requestLoader.e.a(requestLoader.b - cachedAds.size());
                        } else {
                            requestLoader.j++;
                            requestLoader.d.a(requestLoader.b - cachedAds.size());
                        }
                    }
                }
            } catch (Exception e) {
                // Clears the running flag so a failed start does not block later loads through the
                // branch above.
                requestLoader.h = false;
            }
            // Armed after the load has started, so the delay runs from this point rather than from
            // construction.
            setRequestTimeoutTimer();
        }

        /**
        * 加载失败回调
        */
        @Override
        public final void a(com.mobpower.api.b_2 mobPowerErrorInfo) {
            // Cancels the pending timeout so it cannot report a second result for this request.
            handler.removeCallbacksAndMessages(null);
            NativeErrorCode mobPowerErrorCode = NativeErrorCode.UNSPECIFIED;
            if (listener != null) {
                if (mobPowerErrorInfo != null) {
                    // Only a values 2 and 3 have their own codes; any other value, or a null error
                    // info, is reported as UNSPECIFIED.
                    switch (mobPowerErrorInfo.a) {
                        case 2:
                            mobPowerErrorCode = NativeErrorCode.CONNECTION_ERROR;
                            break;
                        case 3:
                            mobPowerErrorCode = NativeErrorCode.SERVER_ERROR;
                            break;
                        default:
                            mobPowerErrorCode = NativeErrorCode.UNSPECIFIED;
                            break;
                    }
                }
                listener.onNativeAdFailed(mobPowerErrorCode);
                listener = null;
            }
            // The result event is sent even when the listener was already notified or nulled, and
            // carries an empty track id because no ad data exists.
            reportResult(0, mobPowerErrorCode, "");
        }

        /**
         * 加载成功回调
         */
        @Override
        public final void a(List<com.mobpower.api.a_2> list) {
            // An empty list triggers no callback at all, leaving the pending timer to report
            // NETWORK_TIMEOUT.
            if (list.size() > 0) {
                contentAd = list.get(0);
                if (contentAd != null) {
                    // The local copy shadows the field, so the setters below read from one fixed
                    // reference.
                    com.mobpower.api.a_2 contentAd = this.contentAd;
                    setTitle(contentAd.c);
                    setCallToAction(contentAd.k);
                    setText(contentAd.d);
                    setCustomEventType(CustomEventType.MOBPOWER_NATIVE);
                    setTimestamp(System.currentTimeMillis());
                    setWeight(weight);
                    setExpireTime(expireTime);
                    setRequestParameter(requestParameter);
                    setContentObject(contentAd);

                    final String iconImage = contentAd.i;
                    final String mainImage = contentAd.g;
                    // A missing URL still gets an empty NativeImage, so getMainImage and
                    // getIconImage do not return null for this ad.
                    if (!TextUtils.isEmpty(mainImage)) {
                        setMainImage(new NativeImage(mainImage));
                    } else {
                        //如果image为空字符串 我们就赋值一个空image
                        setMainImage(new NativeImage());
                    }
                    if (!TextUtils.isEmpty(iconImage)) {
                        setIconImage(new NativeImage(iconImage));
                    } else {
                        setIconImage(new NativeImage());
                    }

                    // A one-element list wrapping this ad, which is the shape onNativeAdLoaded
                    // expects and which the image callbacks read their track id from.
                    final List contentAdList = new ArrayList<>();
                    contentAdList.add(this);
                    // The ad is cached and its result reported as RESULT_0K before image
                    // pre-caching, so a later image failure still leaves it in AdCacheHelper.
                    AdCacheHelper.add(this);
                    reportResult(1, NativeErrorCode.RESULT_0K, getTrackKey());

                    //获取图片
                    if (!requestParameter.isBidRequest() && (cacheIconImage || cacheMainImage)) {
                        List<String> imageList = new ArrayList<>();
                        // Only URLs whose flag is set and which are non-empty are queued; for
                        // example, cacheMainImage true with an empty main URL and no icon flag
                        // leaves the list empty and fails with IMAGE_URL_EMPTY.
                        if (cacheMainImage && !TextUtils.isEmpty(mainImage)) {imageList.add(mainImage);}
                        if (cacheIconImage && !TextUtils.isEmpty(iconImage)) {imageList.add(iconImage);}
                        if (!imageList.isEmpty()) {
                            NativeImageHelper.preCacheImages(context, imageList, new NativeImageHelper.ImageGlideListener() {
                                @Override
                                public void onImagesCached(ArrayList<NativeImage> imageList) {
                                    // Image caching can outlast the timeout, so the timer is
                                    // cancelled here before delivery.
                                    handler.removeCallbacksAndMessages(null);
                                    if (null != imageList && !imageList.isEmpty()) {
                                        int len = imageList.size();
                                        for (int index = 0; index < len; index++) {
                                            NativeImage image = imageList.get(index);
                                            if (image != null) {
                                                // Cached images are matched back by URL; when the
                                                // main and icon URLs are equal, the else-if means
                                                // only the main image is replaced.
                                                if (!TextUtils.isEmpty(mainImage) && mainImage.equals(image.getUrl())) {
                                                    setMainImage(image);
                                                } else if (!TextUtils.isEmpty(iconImage) && iconImage.equals(image.getUrl())) {
                                                    setIconImage(image);
                                                }
                                            }
                                        }
                                        // A non-empty cached list counts as success even if only
                                        // some of the requested images came back.
                                        if (listener != null) {
                                            listener.onNativeAdLoaded(contentAdList);
                                            listener = null;
                                        }
                                        String trackId = "";
                                        // The load event is skipped once the ad is destroyed,
                                        // while the listener notification above still runs.
                                        if (!destroyed) {
                                            if (contentAdList != null && contentAdList.size() == 1) {
                                                trackId = ((MobPowerNativeAd) contentAdList.get(0)).getTrackKey();
                                            }
                                            EventReporter.report(context,
                                                    new LoadEvent(trackId)
                                                            .withResult(requestParameter,
                                                                    CustomEventType.MOBPOWER_NATIVE.mId, "", NativeErrorCode.RESULT_0K).withTag("0"));
                                        }
                                    } else if (listener != null) {
                                        listener.onNativeAdFailed(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                        listener = null;
                                    }
                                }

                                @Override
                                public void onImagesFailedToCache(NativeErrorCode errorCode) {
                                    handler.removeCallbacksAndMessages(null);
                                    if (listener != null) {
                                        listener.onNativeAdFailed(errorCode);
                                        listener = null;
                                    }
                                    String trackId = "";
                                    if (!destroyed) {
                                        if (contentAdList != null && contentAdList.size() == 1) {
                                            trackId = ((MobPowerNativeAd) contentAdList.get(0)).getTrackKey();
                                        }
                                        EventReporter.report(context,
                                                new LoadEvent(trackId)
                                                        .withResult(requestParameter,
                                                                CustomEventType.MOBPOWER_NATIVE.mId, "", errorCode).withTag("0"));
                                    }
                                }
                            });
                        } else {
                            // Pre-caching was requested but no usable URL was found, so the load
                            // fails even though the ad data arrived.
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onNativeAdFailed(NativeErrorCode.IMAGE_URL_EMPTY);
                                listener = null;
                            }
                        }
                    } else {
                        // The immediate-delivery path also cancels the timer, so a successful ad
                        // is not followed by a timeout failure.
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onNativeAdLoaded(contentAdList);
                            listener = null;
                        }
                    }
                } else {
                    // A null first ad is routed through the failure callback with a value of 3,
                    // which maps to SERVER_ERROR.
                    com.mobpower.api.b_2 errorInfo = new com.mobpower.api.b_2();
                    errorInfo.a = 3;
                    a(errorInfo);
                }
            }
        }

        /**
         * 点击回调
         */
        @Override
        public final void a() {
            // Forwards the click to the base class's listeners; the click event itself is reported
            // by recordClick.
            notifyAdClicked();
        }

        @Override
        public final void prepare(StaticNativeViewHolder viewHolder, List<View> clickViews) {
            // Runs the base setup with the given click views, then the single-argument setup,
            // which registers the main view's direct children with the SDK instead.
            super.prepare(viewHolder, clickViews);
            prepare(viewHolder);
        }

        @Override
        public final void prepare(StaticNativeViewHolder viewHolder) {
            super.prepare(viewHolder);
            try {
                if (clickHandler != null && viewHolder.mainView != null) {
                    // Removes the framework's own click listener from the main view, so only the
                    // SDK's registration below handles clicks on it.
                    clickHandler.clearOnClickListener(viewHolder.mainView);
                    if (null != loader && null != contentAd) {
                        if (viewHolder.callToActionView != null) {
                            // The call-to-action view is made non-clickable so that taps reach the
                            // views registered with the SDK.
                            viewHolder.callToActionView.setClickable(false);
                        }
                        b_2 adLoader = this.loader;
                        com.mobpower.api.a_2 contentAd = this.contentAd;
                        View privacyView = viewHolder.mainView;
                        c_2 nativeLoader = adLoader.a;
                        try {
                            if (d_2.h()) {
                                // Registration depends on the ad's l value: 0 goes through the
                                // loader with the main view's direct children as the click views,
                                // or null when the main view is not a ViewGroup, and 1 goes
                                // through e with no click list.
                                if (contentAd.l == 0) {
                                    if (privacyView != null && privacyView instanceof ViewGroup) {
                                        List<View> clickableViews = new ArrayList<>();
                                        // Only direct children are collected; nested views are not
                                        // added one by one.
                                        for (int i = 0; i < ((ViewGroup) privacyView).getChildCount(); i++) {
                                            clickableViews.add(((ViewGroup) privacyView).getChildAt(i));
                                        }
                                        nativeLoader.a(contentAd, privacyView, clickableViews);
                                    } else {
                                        nativeLoader.a(contentAd, privacyView, null);
                                    }
                                }
                                if (contentAd.l == 1) {
                                    nativeLoader.e.a(contentAd, privacyView, null);
                                }
                            }
                        } catch (Exception e) {}
                    }
                }
                // One tracker per ad, created lazily on the first prepare and reused after that,
                // so repeated prepare calls do not create trackers.
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(viewHolder.mainView);
                }
                if (viewHolder.mediaView != null) {
                    // Earlier children are removed first, so calling prepare again does not stack
                    // several image views inside the media view.
                    viewHolder.mediaView.removeAllViews();
                    final ImageView mainImageView = new ImageView(viewHolder.mediaView.getContext());
                    mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    viewHolder.mediaView.addView(mainImageView);
                    if (getMainImage() != null) {
                        NativeImageHelper.loadImageView(getMainImage(), mainImageView);
                    }
                }
                // The view watched for impressions is the first present of mediaView,
                // mainImageView and titleView; if none exist, no impression can be recorded.
                if (viewHolder.mediaView != null) {
                    impressionTracker.addView(viewHolder.mediaView, this);
                } else if (viewHolder.mainImageView != null) {
                    impressionTracker.addView(viewHolder.mainImageView, this);
                } else if (viewHolder.titleView != null) {
                    impressionTracker.addView(viewHolder.titleView, this);
                }
            } catch (Exception e) {}
        }

        @Override
        public final void clear(View view) {
            super.clear(view);
            // Undoes the click listener and all tracked views, so the same ad can be prepared
            // again on a recycled view.
            if (clickHandler != null) {
                clickHandler.clearOnClickListener(view);
            }
            if (null != impressionTracker) {
                impressionTracker.clear();
            }
        }

        @Override
        public final void recordImpression(View view) {
            super.recordImpression(view);
            // Base bookkeeping and the listener notification happen before the impression event is
            // reported with this ad's track key.
            notifyAdImpressed();
            EventReporter.report(context, new ImpressionEvent(getTrackKey()).withRequest(requestParameter,
                    CustomEventType.MOBPOWER_NATIVE.mId, "").withTag("0"));
        }

        @Override
        public final void recordClick() {
            super.recordClick();
            EventReporter.report(context, new ClickEvent(getTrackKey()).withRequest(requestParameter, "", CustomEventType.MOBPOWER_NATIVE.mId).withTag("0"));
        }

        @Override
        public final void destroy() {
            super.destroy();
            // Set first, so image callbacks that arrive during or after teardown skip their
            // reporting.
            destroyed = true;
            // The guard skips SDK teardown when loading never started; the cache removals below
            // run either way.
            if (loader != null) {
                c_2 nativeLoader = loader.a;
                try {
                    if (d_2.h()) {
                        if (nativeLoader.f != null) {
                            nativeLoader.f.b();
                        }
                        if (nativeLoader.e != null) {
                            nativeLoader.e.a();
                        }
                    }
                } catch (Exception e) {}
                // A second pass over the loader also clears d's b and c fields and both
                // collections held by g; each step is inside try so a failure does not stop the
                // cache removal below.
                c_2 nativeLoader1 = loader.a;
                try {
                    if (d_2.h()) {
                        if (nativeLoader1.d != null) {
                            com.mobpower.nativeads.a.d_2 loadRequest = nativeLoader1.d;
                            try {
                                loadRequest.b = null;
                                if (loadRequest.c != null) {
                                    loadRequest.c.clear();
                                }
                            } catch (Exception e) {}
                        }
                        if (nativeLoader1.f != null) {
                            nativeLoader1.f.b();
                        }
                        if (nativeLoader1.e != null) {
                            nativeLoader1.e.a();
                        }
                        if (nativeLoader1.g != null) {
                            com.mobpower.nativeads.a.a_2 baseLoadedPool = nativeLoader1.g;
                            if (baseLoadedPool.a != null) {
                                baseLoadedPool.a.clear();
                            }
                            if (baseLoadedPool.b != null) {
                                baseLoadedPool.b.clear();
                            }
                        }
                    }
                } catch (Exception e) {}

            }
            // The ad is removed from AdCacheHelper by track key and from AdCache under the session
            // id with a key made of the event type id followed by placementId.
            AdCacheHelper.remove(getTrackKey());
            AdCache.getInstance().remove(requestParameter.sessionId, CustomEventType.MOBPOWER_NATIVE.mId + placementId);
        }
    }
}
