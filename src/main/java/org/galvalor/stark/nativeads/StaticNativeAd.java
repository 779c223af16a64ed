/*
 * Base record for a native ad, whatever its source: loaders fill text, images, URLs, rating,
 * weight, id, request and timing through final setters, and renderers read them through final
 * getters. The timing pair mTimestamp and mExpireTime drives isExpired and getTrackKey, and the
 * request parameter supplies the cache key and the placement id. For impressions it reports 0
 * percent visibility, a configurable minimum view time and a recorded flag that only turns on. The
 * lifecycle, impression and click methods are empty and not final, so subclasses may override
 * them.
 */
package org.galvalor.stark.nativeads;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.impression.ImpressionInterface;
import org.galvalor.stark.netconfig.Preconditions;

public abstract class StaticNativeAd extends BaseNativeAd implements NativeAdDelegate, ImpressionInterface {

    /**
     * Attached by whoever builds the ad; this class never reads it.
     */
    private Object contentObject;

    public void setContentObject(Object contentObject) {
        this.contentObject = contentObject;
    }

    public Object getContentObject() {
        return contentObject;
    }

    /**
     * Count the weight for the ad
     */
    private float weight;

    public final float getWeight() {
        return weight;
    }

    /**
     * Unique Id for the ad
     */
    private String adId;

    public final String getAdId() {
        return adId;
    }

    /**
     * Ad request parameters
     */
    private NativeAdRequest requestParameter;

    public final NativeAdRequest getRequestParameter() {
        return requestParameter;
    }

    protected static final double MIN_STAR_RATING = 0.0;
    protected static final double MAX_STAR_RATING = 5.0;

    private NativeImage mainImage;
    private NativeImage iconImage;

    private String clickDestinationUrl;
    private String impressionDestinationUrl;
    private String title;
    private String callToAction;
    private String text;
    /**
     * Allowed age in milliseconds, measured from mTimestamp by isExpired; public as well as behind
     * setters.
     */
    public long mExpireTime;

    public long mTimestamp;

    private Double starRating;
    private boolean impressionRecorded;
    private final Map<String, Object> extras = new HashMap<>();
    
    /**
     * Defaults to 1000; setImpressionMinTimeViewed ignores negative values, so 0 is the smallest
     * it accepts.
     */
    private int impressionMinTimeViewed = 1000;

    /**
     * Fixed at 0, and final, so subclasses cannot change it.
     */
    @Override
    public final int getImpressionMinPercentageViewed() {
        return 0;
    }

    @Override
    public final int getImpressionMinTimeViewed() {
        return impressionMinTimeViewed;
    }


    public final String getTitle() {
        return title;
    }

    public final String getText() {
        return text;
    }

    public final NativeImage getMainImage() {
        return mainImage;
    }

    public final NativeImage getIconImage() {
        return iconImage;
    }

    public final String getCallToAction() {
        return callToAction;
    }

    public final long getExpireTime() {
        return mExpireTime;
    }

    public final long getTimestamp() {
        return mTimestamp;
    }

    public final Double getStarRating() {
        return starRating;
    }

    public final Object getExtra(final String key) {
        // A null key returns null, the same as a key that is absent.
        if (!Preconditions.NullCheck.checkNotNull(key, "getExtra key is not allowed to be null")) {
            return null;
        }
        return extras.get(key);
    }

    /**
     * Returns a shallow copy: changing the returned map leaves this ad's extras unchanged, but the
     * values are shared.
     */
    public final Map<String, Object> getExtras() {
        return new HashMap(extras);
    }

    public final void setMainImage(final NativeImage nativeImgRecord) {
        this.mainImage = nativeImgRecord;
    }

    public final void setIconImage(final NativeImage nativeImgRecord) {
        this.iconImage = nativeImgRecord;
    }

    public final String getClickDestinationUrl() {
        return clickDestinationUrl;
    }

    public final void setClickDestinationUrl(final String clickDestinationUrl) {
        this.clickDestinationUrl = clickDestinationUrl;
    }

    public final String getImpressionDestinationUrl() {
        return impressionDestinationUrl;
    }

    public final void setImpressionDestinationUrl(final String impressionDestinationUrl) {
        this.impressionDestinationUrl = impressionDestinationUrl;
    }

    public final void setCallToAction(final String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final void setExpireTime(final long expireTime) {
        this.mExpireTime = expireTime;
    }

    public final void setTimestamp(final long timestamp) {
        this.mTimestamp = timestamp;
    }

    public final void addExtra(final String key, final Object value) {
        // A null key is dropped without storing anything; null values are stored.
        if (!Preconditions.NullCheck.checkNotNull(key, "addExtra key is not allowed to be null")) {
            return;
        }

        extras.put(key, value);
    }

    public final void setImpressionMinTimeViewed(int ms) {
        if (ms >= 0)
            impressionMinTimeViewed = ms;
    }

    @Override
    public final boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    /**
     * Only sets the flag; nothing in this class clears it.
     */
    @Override
    public final void setImpressionRecorded() {
        impressionRecorded = true;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final void setRequestParameter(NativeAdRequest requestParameter) {
        this.requestParameter = requestParameter;
    }

    /**
     * Only non-null values from 0.0 to 5.0 inclusive are stored. For example, 5.5 or -1 leaves the
     * previous rating in place, and null cannot clear it.
     */
    public final void setStarRating(final Double starRating) {
        if (starRating == null || starRating < MIN_STAR_RATING || starRating > MAX_STAR_RATING) {
            return;
        }

        this.starRating = starRating;
    }

    @Override
    public void prepare(StaticNativeViewHolder viewHolder) {

    }

    @Override
    public void prepare(StaticNativeViewHolder viewHolder, List<View> clickableViews) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void clear(View view) {
    }

    @Override
    public void recordImpression(final View view) {
    }



    @Override
    public void handleClick(View view) {

    }


    /**
     * Whether the timestamp lies in the future or the ad is older than its expire time
     */
    public boolean isExpired() {
        // For example, with mTimestamp 10000 and mExpireTime 3000, the ad is fresh at 12000 (age
        // 2000) and at exactly 13000, and expired at 13001 (age 3001). A clock earlier than
        // mTimestamp also counts as expired.
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp < mTimestamp) {
            return true;
        } else if (currentTimeStamp - mTimestamp > mExpireTime) {
            return true;
        }
        return false;
    }

    /**
     * Returns the request's cache key followed by mTimestamp,
     * or an empty string if there is no timestamp or no request.
     * mTimestamp represent ad stored cache time
     */
    public String getTrackKey() {
        // For example, cacheKey "k" with mTimestamp 1700 gives "k1700"; a timestamp of zero or
        // less gives an empty string.
        if (mTimestamp > 0) {
            final NativeAdRequest request = getRequestParameter();
            return request == null ?
                    "" :
                    request.cacheKey() + mTimestamp;
        }
        return "";
    }

    /**
     * Returns the request's category, or its placement id when the category is empty
     */
    public String getPlacementId() {
        // A null request gives an empty string.
        final NativeAdRequest request = getRequestParameter();
        return request == null ? "" :
                TextUtils.isEmpty(request.category) ?
                        request.placementId :
                        request.category;
    }

    /**
     * judge is banner type
     */
    @Override
    public boolean isBannerType() {
        // False in this class; it is not final, so a subclass may report banner type.
        return false;
    }

}
