package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import com.tools.athene.AtheneConfig;
import com.tools.athene.AtheneReporter;

import org.galvalor.stark.d.ImageLoader;
import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.netconfig.util.AdUtils;
import org.galvalor.stark.nativeads.factory.CustomEventNativeFactory;

import java.util.Map;

/**
 * Holds Athene reporting data for one ad. Only ATHENE_OFFER ads get it; for any other type both
 * report methods do nothing.
 */
public class AdLoaderParameters$1 {
    private AtheneConfig atheneParams;
    private Context context;

    /**
     * Values are cast from the ad's extras map, so an extra stored with a different type makes
     * this constructor throw ClassCastException.
     */
    public AdLoaderParameters$1(Context context, StaticNativeAd unifiedAd) {
        this.context = context;
        if (unifiedAd.getCustomEventType() == CustomEventType.ATHENE_OFFER) {
            this.atheneParams = new AtheneConfig();
            Map<String, Object> extras = unifiedAd.getExtras();
            String packageName = (String) extras.get("athene_package_name");
            String contentType = (String) extras.get("athene_content_type");
            String adId = (String) extras.get("athene_ad_id");
            String clickUrl = (String) extras.get("athene_click_url");
            String sourceType = (String) extras.get("athene_sourceType");
            extras.get("athene_download_url");
            String description = (String) extras.get("athene_ad_description");
            String tags = (String) extras.get("athene_ad_tags");
            String clickTracking = (String) extras.get("athene_clickTracking");
            String impressionUrl = (String) extras.get("athene_impression_url");
            String[] impressionTrackingArray = (String[]) extras.get("athene_impression_url_array");
            String[] clickTrackingArray = (String[]) extras.get("athene_clickTracking_array");
            // A missing or non-numeric content type becomes 0, because Integer.valueOf throws
            // NumberFormatException for both.
            int contentTypeInt = 0;
            try {
                contentTypeInt = Integer.valueOf(contentType);
            } catch (NumberFormatException ignored) {
            }

            // Without a request parameter, the session and placement ids are the literal strings
            // "sessionId" and "placementId".
            this.atheneParams.sessionId = unifiedAd.getRequestParameter() != null ? unifiedAd.getRequestParameter().sessionId : "sessionId";
            this.atheneParams.placementId = unifiedAd.getRequestParameter() != null ? unifiedAd.getRequestParameter().placementId : "placementId";
            this.atheneParams.packageName = packageName;
            this.atheneParams.adId = adId;
            this.atheneParams.clickUrl = clickUrl;
            this.atheneParams.contentType = contentTypeInt;
            this.atheneParams.impressionUrl = impressionUrl;
            this.atheneParams.timeout = 45000;
            this.atheneParams.impressionUrlArray = impressionTrackingArray;
            // Same fallback as the content type: a missing or non-numeric source type becomes 0.
            int type = 0;
            try {
                type = Integer.valueOf(sourceType);
            } catch (NumberFormatException ignored) {
            }
            this.atheneParams.sourceType = type;
            this.atheneParams.clickTrackingArray = clickTrackingArray;
            this.atheneParams.clickTracking = clickTracking;
            this.atheneParams.description = description;
            // Tags come as a comma-separated string. A string of only commas splits to an empty
            // array, so "," leaves tags unset, as does an empty string.
            if (!TextUtils.isEmpty(tags)) {
                String[] tagNames = tags.split(",");
                if (tagNames != null && tagNames.length > 0) {
                    atheneParams.tags = tagNames;
                }
            }
        }
    }


    public void reportImpression() {
        if (atheneParams != null) {
            AtheneReporter.reportImpression(context, this.atheneParams);
        }
    }

    public void reportClick() {
        if (atheneParams != null) {
            AtheneReporter.reportClick(context, this.atheneParams);
        }
    }


    /**
     * Creates the adapter named by the entry's type and starts its load. Every refusal or failure
     * reports NATIVE_ADAPTER_NOT_FOUND to the listener and returns null. Without an entry type the
     * factory receives an empty class name.
     */
    public static CustomEventNative loadNativeAd(Context context, NetworkEntry entry, CustomEventNative.CustomEventNativeListener listener) {
        String classNativeName = "";
        CustomEventNative customEventNative;
        if (entry != null && entry.getType() != null) {
            Object obj = entry.getExtras().get("ad_unit_id");
            if (obj != null) {
                boolean allowLoad = true;
                AdDeduplicator deduplicator = AdDeduplicator.getInstance();
                ImageLoader adCacheInfo = deduplicator.adCache.get((String) obj);
                // skip loading while the same source was used within the configured duration
                if (adCacheInfo != null && adCacheInfo.size > 1 && adCacheInfo.duration > 0) {
                    long currentTime = System.currentTimeMillis();
                    int adHash = AdUtils.placementHash(entry);
                    Long lastLoadTime = deduplicator.lastShownTimes.get(adHash);
                    if (lastLoadTime == null) {
                        allowLoad = true;
                    } else if (currentTime > lastLoadTime && currentTime - lastLoadTime <= adCacheInfo.duration) {
                        allowLoad = false;
                    } else {
                        allowLoad = true;
                    }
                }
                if (!allowLoad) {
                    listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                    return null;
                }
            }
            classNativeName = entry.getType().mClassName;
        }
        // Any exception while creating the adapter is reported as not found.
        try {
            customEventNative = CustomEventNativeFactory.createAdapter(classNativeName);
        } catch (Exception e) {
            listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return null;
        }
        try {
            // An adapter whose isSupport() is false counts as not found. Exceptions thrown by its
            // loadNativeAd are reported the same way. localExtras is always null from here.
            if (customEventNative == null || !customEventNative.isSupport()) {
                listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
                return null;
            }
            return customEventNative.loadNativeAd(context, listener, entry.getExtras(), null);
        } catch (Exception e) {
            listener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            return null;
        }
    }
}
