package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingProfile;
import org.dions.zurich.AppDownloadInfo;
import org.dions.zurich.ZurichLib;
import org.galvalor.stark.core.AdRequestHelper;
import org.galvalor.stark.core.EventReporter;
import org.galvalor.stark.core.event.ClickEvent;
import org.galvalor.stark.core.event.ImpressionEvent;
import org.galvalor.stark.nativeads.CustomEventNative;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAdRequest;
import org.galvalor.stark.nativeads.NativeClickHandler;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.StaticNativeViewHolder;
import org.galvalor.stark.nativeads.UnionAdTracker;
import org.galvalor.stark.nativeads.impression.ImpressionTracker;

/**
 * Union offers: apps recommended by the Zurich offer list of the entry (union_entry_id,
 * union_subtype, category). Each load hands out the next adCount apps of the list, going round
 * it, and tracks their impressions and clicks through the Union trackers.
 */
public class UnionNative extends CustomEventNative {
    private static final Map<CustomEventType, Integer> loopIndexes = new HashMap<>();

    protected Context context;
    protected CustomEventNativeListener listener;
    protected int adCount;
    protected int offerSource;
    protected int offerPlacement;
    protected int offerCategory;
    private NativeAdRequest request;
    private float weight;
    private long expireTime;

    protected CustomEventType getEventType() {
        return CustomEventType.UNION_OFFER;
    }

    @Override
    protected CustomEventNative loadNativeAd(Context context, CustomEventNativeListener listener, Map<String, Object> extras, Map<String, String> localExtras) {
        request = (NativeAdRequest) extras.get("request_paramters");
        if (request == null || !extras.containsKey("union_entry_id")) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }
        this.context = context.getApplicationContext();
        this.listener = listener;
        adCount = Math.max(1, request.count);
        offerSource = (Integer) extras.get("union_entry_id");
        offerPlacement = (Integer) extras.get("union_subtype");
        Object category = extras.get("union_recommend_category_id");
        offerCategory = category instanceof Integer ? (Integer) category : 0;
        weight = (Float) extras.get("network_weight");
        expireTime = (Long) extras.get("key_native_expire_time");
        AdRequestHelper.reportRequest(this.context, request, getEventType().mId);
        requestOffers();
        return this;
    }

    /**
     * Reads the entry's offers, refreshing them when the cached list is missing or expired, on a
     * background thread; the result reaches onOffersLoaded on the UI thread.
     */
    protected void requestOffers() {
        Task.call(new Callable<AdvertisingProfile>() {
            @Override
            public AdvertisingProfile call() throws Exception {
                ZurichLib zurichLib = ZurichLib.getInstance(context);
                AdvertisingProfile profile = zurichLib.getCachedOffers(offerSource, offerPlacement, offerCategory);
                if (profile == null || profile.isExpired()) {
                    profile = zurichLib.updateOfferList(offerSource, offerPlacement, offerCategory).get();
                }
                return profile;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<AdvertisingProfile, Object>() {
            @Override
            public Object then(Task<AdvertisingProfile> task) {
                onOffersLoaded(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    protected int getLastLoopIndex() {
        Integer index = loopIndexes.get(getEventType());
        return index == null ? 0 : index;
    }

    protected void setLastLoopIndex(int index) {
        loopIndexes.put(getEventType(), index);
    }

    /**
     * Hands out up to adCount apps from the saved loop index on, and saves where the next load
     * starts.
     */
    protected final void onOffersLoaded(AdvertisingProfile profile) {
        if (listener == null) {
            return;
        }
        if (profile == null || profile.isExpired() || profile.appList.isEmpty()) {
            listener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
            listener = null;
            return;
        }
        int size = profile.appList.size();
        int start = getLastLoopIndex() < size ? getLastLoopIndex() : 0;
        int count = Math.min(adCount, size);
        List<StaticNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new UnionAd(profile.appList.get((start + i) % size)));
        }
        setLastLoopIndex((start + count) % size);
        listener.onNativeAdLoaded(ads);
        listener = null;
    }

    @Override
    protected void destroy() {
        listener = null;
    }

    @Override
    protected boolean isSupport() {
        return true;
    }

    final class UnionAd extends StaticNativeAd {
        private final UnionAdTracker tracker;
        private final NativeClickHandler clickHandler;
        private ImpressionTracker impressionTracker;

        UnionAd(AppDownloadInfo app) {
            setTitle(app.title);
            setText(app.description);
            setCallToAction("");
            setIconImage(new NativeImage(app.iconUrl));
            setMainImage(new NativeImage(""));
            setClickDestinationUrl(app.clickUrl);
            setImpressionDestinationUrl(app.impressionUrl);
            setCustomEventType(getEventType());
            setWeight(weight);
            setExpireTime(expireTime);
            setTimestamp(System.currentTimeMillis());
            setRequestParameter(request);
            addExtra("union_package_name", app.packageName);
            addExtra("union_impression_url", app.impressionUrl);
            addExtra("union_click_url", app.clickUrl);
            tracker = new UnionAdTracker(context, this);
            clickHandler = new NativeClickHandler(context);
        }

        @Override
        public void prepare(StaticNativeViewHolder viewHolder) {
            if (viewHolder.mainView == null) {
                return;
            }
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(viewHolder.mainView);
            }
            impressionTracker.addView(viewHolder.mainView, this);
            clickHandler.setOnClickListener(viewHolder.mainView, this);
        }

        @Override
        public void prepare(StaticNativeViewHolder viewHolder, List<View> clickableViews) {
            prepare(viewHolder);
            if (clickableViews != null) {
                clickHandler.setOnClickListener(clickableViews, this);
            }
        }

        @Override
        public void clear(View view) {
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            clickHandler.clearOnClickListener(view);
        }

        @Override
        public void recordImpression(View view) {
            tracker.trackImpression();
            notifyAdImpressed();
            EventReporter.report(context, new ImpressionEvent(getTrackKey()).withRequest(request, getEventType().mId, "").withTag("0"));
        }

        @Override
        public void handleClick(View view) {
            tracker.trackClick();
            notifyAdClicked();
            EventReporter.report(context, new ClickEvent(getTrackKey()).withRequest(request, "", getEventType().mId).withTag("0"));
        }

        @Override
        public void destroy() {
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }
    }
}
