package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.core.AdCacheHelper;
import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ClickEvent;
import org.galvalor.stark.core.event.ErrorEventBuilder;
import org.galvalor.stark.core.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;

import standin.PlainNativeAd;

/**
 * Base of the adapters whose network serves one native ad per request through the SDK's native
 * ad object: loads it with the request's timeout, copies its creative, pre-caches the images the
 * options ask for, and lets the SDK count impressions and clicks on the registered view.
 */
abstract class NetworkNative extends CustomEventNative {
    private NetworkNativeAd nativeAd;

    protected abstract CustomEventType getEventType();

    protected abstract PlainNativeAd createAd(Context context, String placementId);

    /** The network's no-fill code; any other code is reported as UNSPECIFIED. */
    protected abstract int getNoFillCode();

    protected abstract String getSdkClassName();

    /** Called once the ad's creative is set, before it is delivered. */
    protected void onAdCreated(NetworkNativeAd ad) {
    }

    /** Called on each impression and click, for the network's own trackers. */
    protected void onImpression(NetworkNativeAd ad) {
    }

    protected void onClick(NetworkNativeAd ad) {
    }

    @Override
    protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> extras, Map<String, String> localExtras) {
        NativeAdRequest request = (NativeAdRequest) extras.get("request_paramters");
        if (request == null || TextUtils.isEmpty(request.placementId)) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }
        nativeAd = new NetworkNativeAd(context, request, (Float) extras.get("network_weight"),
                (Long) extras.get("key_native_expire_time"), listener);
        nativeAd.load();
        return this;
    }

    @Override
    protected void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    protected boolean isSupport() {
        try {
            return Class.forName(getSdkClassName()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    final class NetworkNativeAd extends StaticNativeAd implements PlainNativeAd.AdListener {
        final Context context;
        final NativeAdRequest request;
        private final PlainNativeAd sdkAd;
        private final Handler handler = new Handler();
        private CustomEventNativeListener listener;
        private boolean timedOut;
        private boolean destroyed;

        NetworkNativeAd(Context context, NativeAdRequest request, float weight, long expireTime, CustomEventNativeListener listener) {
            this.context = context.getApplicationContext();
            this.request = request;
            this.listener = listener;
            setWeight(weight);
            setExpireTime(expireTime);
            setCustomEventType(getEventType());
            setRequestParameter(request);
            sdkAd = createAd(this.context, request.placementId);
            sdkAd.setAdListener(this);
        }

        void load() {
            AdRequestHelper.reportRequest(context, request, getEventType().mId);
            sdkAd.loadAd();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    fail(NativeErrorCode.NETWORK_TIMEOUT);
                }
            }, request.price > 0 ? request.price : 15000L);
        }

        @Override
        public void onAdLoaded(PlainNativeAd ad) {
            handler.removeCallbacksAndMessages(null);
            setTitle(ad.getAdTitle());
            setText(ad.getAdBody());
            setCallToAction(ad.getAdCallToAction());
            setMainImage(new NativeImage(ad.getAdImageUrl()));
            setIconImage(new NativeImage(ad.getAdIconUrl()));
            setTimestamp(System.currentTimeMillis());
            onAdCreated(this);
            AdCacheHelper.add(this);
            report(NativeErrorCode.RESULT_0K);

            List<String> urls = new ArrayList<>();
            if (request.prepareBanner && !TextUtils.isEmpty(ad.getAdImageUrl())) {
                urls.add(ad.getAdImageUrl());
            }
            if (request.prepareIcon && !TextUtils.isEmpty(ad.getAdIconUrl())) {
                urls.add(ad.getAdIconUrl());
            }
            if (urls.isEmpty() || request.isBidRequest()) {
                deliver();
                return;
            }
            NativeImageHelper.preCacheImages(context, urls, new NativeImageHelper.ImageGlideListener() {
                @Override
                public void onImagesCached(ArrayList<NativeImage> images) {
                    for (NativeImage image : images) {
                        if (image.getUrl().equals(getMainImage().getUrl())) {
                            setMainImage(image);
                        } else {
                            setIconImage(image);
                        }
                    }
                    deliver();
                }

                @Override
                public void onImagesFailedToCache(NativeErrorCode errorCode) {
                    fail(errorCode);
                }
            });
        }

        private void deliver() {
            if (listener != null) {
                List<StaticNativeAd> ads = new ArrayList<>();
                ads.add(this);
                listener.onNativeAdLoaded(ads);
                listener = null;
            }
        }

        @Override
        public void onError(PlainNativeAd ad, int errorCode) {
            handler.removeCallbacksAndMessages(null);
            NativeErrorCode code = errorCode == getNoFillCode() ? NativeErrorCode.NETWORK_NO_FILL : NativeErrorCode.UNSPECIFIED;
            report(code);
            fail(code);
        }

        private void fail(NativeErrorCode errorCode) {
            if (listener != null) {
                listener.onNativeAdFailed(errorCode);
                listener = null;
            }
        }

        private void report(NativeErrorCode errorCode) {
            String subCode = null;
            if (timedOut) {
                subCode = errorCode.code;
                errorCode = NativeErrorCode.NETWORK_TIMEOUT;
            }
            EventReporter.report(context, new ErrorEventBuilder(getTrackKey())
                    .withResult(request, getEventType().mId, errorCode, subCode).withTag("0"));
        }

        @Override
        public void onAdImpression(PlainNativeAd ad) {
            recordImpression(null);
        }

        @Override
        public void onAdClicked(PlainNativeAd ad) {
            notifyAdClicked();
            recordClick();
        }

        @Override
        public void prepare(StaticNativeViewHolder viewHolder) {
            if (!destroyed && viewHolder.mainView != null) {
                sdkAd.registerViewForInteraction(viewHolder.mainView);
            }
        }

        @Override
        public void prepare(StaticNativeViewHolder viewHolder, List<View> clickableViews) {
            prepare(viewHolder);
        }

        @Override
        public void clear(View view) {
            sdkAd.unregisterView();
        }

        @Override
        public void recordImpression(View view) {
            onImpression(this);
            notifyAdImpressed();
            EventReporter.report(context, new ImpressionEvent(getTrackKey()).withRequest(request, getEventType().mId, "").withTag("0"));
        }

        @Override
        public void recordClick() {
            onClick(this);
            EventReporter.report(context, new ClickEvent(getTrackKey()).withRequest(request, "", getEventType().mId).withTag("0"));
        }

        @Override
        public void destroy() {
            destroyed = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
            sdkAd.destroy();
            AdCacheHelper.remove(getTrackKey());
        }
    }
}
