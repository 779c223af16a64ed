/*
 * Receives the result of pre-caching images for the first ad a WaterfallNativeLoader accepts. On
 * success it attaches each returned image to the ad as the main image or the icon, matched by URL.
 * It then marks the loader finished, delivers the ad once and reports the load. On failure it
 * reports an image download failure to the dispatcher, to the listener and to the event reporter.
 */
package org.galvalor.stark.nativeads;

import android.text.TextUtils;

import java.util.ArrayList;

import org.galvalor.stark.f.NativeAdSourceEventDispatcher;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.LoadEvent;

final class WaterfallImageCallback implements NativeImageHelper.ImageGlideListener {

    private WaterfallNativeLoader loader;
    private String url;
    private StaticNativeAd staticNativeAd;
    private String iconUrl;
    private NativeAd nativeAd;

    WaterfallImageCallback(WaterfallNativeLoader loader, String url, StaticNativeAd staticNativeAd, String iconUrl, NativeAd nativeAd) {
        this.loader = loader;
        this.url = url;
        this.staticNativeAd = staticNativeAd;
        this.iconUrl = iconUrl;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onImagesCached(ArrayList<NativeImage> images) {
        // A null or empty list is handled as a failure, so the listener always gets exactly one of
        // load or fail.
        if (images == null || images.isEmpty()) {
            onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
            return;
        }

        int imagesCount = images.size();
        for (int i = 0; i < imagesCount; i++) {
            NativeImage image = images.get(i);
            if (image == null) {
                continue;
            }
            /**
             * 根据url设置图片到对应的对象
             */
            if (!TextUtils.isEmpty(url) && url.equals(image.getUrl())) {
                // URLs are matched exactly. If the main and icon URLs are equal, the else-if means
                // the image is set only as the main image.
                staticNativeAd.setMainImage(image);
            } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(image.getUrl())) {
                staticNativeAd.setIconImage(image);
            }
        }

        //标记请求结束
        loader.finished = true;
        // The loader's listener is cleared after use, so other success paths in the loader cannot
        // deliver a second callback.
        if (loader.listener != null) {
            loader.listener.onNativeLoad(nativeAd);
            loader.listener = null;
        }
        // The success report is sent even when no listener was attached.
        loader.trackLoaded(staticNativeAd);
    }

    @Override
    public void onImagesFailedToCache(NativeErrorCode error) {
        // The dispatcher gets the error passed in, but the listener and the load event below
        // always get IMAGE_DOWNLOAD_FAILURE.
        NativeAdSourceEventDispatcher.getInstance().onAdLoadFailed(loader.unitId, staticNativeAd.getCustomEventType(), error);
        loader.finished = true;
        if (loader.listener != null) {
            loader.listener.onNativeFail(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
            loader.listener = null;
        }
        //错误上报
        EventReporter.report(loader.context,
                new LoadEvent(staticNativeAd.getTrackKey())
                        .withResult(staticNativeAd.getRequestParameter(),
                                staticNativeAd.getCustomEventType().mId,
                                staticNativeAd.getAdId(), NativeErrorCode.IMAGE_DOWNLOAD_FAILURE)
                        .withTag("0"));
    }
}
