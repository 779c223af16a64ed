/*
 * Keeps the current list of brand splash ads and preloads their images. SourceBrandConfig maps an
 * AdConfigSource onto the BrandConfig fields the brand SDK asks for. AdsRefreshCallback receives
 * refreshed ads, swaps them in, notifies readyListener, records the refresh time in SplashPrefs,
 * and then queues image downloads through Glide. Which downloads run depends on the network type.
 */
package org.galvalor.splash.sdk.ads.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.evlelix.brand_sdk.d.BrandAd;
import org.galvalor.splash.sdk.config2.AdConfigSource;
import org.evlelix.brand_sdk.a.BrandConfig;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.bumptech.glide.Glide;
import java.util.Iterator;
import org.galvalor.splash.sdk.imageload.ImageReadyTarget;
import org.galvalor.splash.sdk.imageload.SplashState;
import org.galvalor.splash.sdk.prefs2.SplashPrefs;
import org.evlelix.brand_sdk.a.BrandCallbacks;
import org.evlelix.brand_sdk.d.BrandItem;

/**
 * ads is replaced whole when AdsRefreshCallback gets a non-empty result, and then readyListener
 * fires if it is set.
 */
public final class SplashAdHolder {

    public List<BrandAd> ads = new ArrayList<BrandAd>();

    public Context context;

    public ReadyListener readyListener;

    public SplashAdHolder(Context context) {
        this.context = context;
    }

    /**
     * This fires after ads has been replaced and before any image preloading starts.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * Each getter forwards to the source on every call, so changes in the source show up without
     * building a new config.
     */
    public static final class SourceBrandConfig implements BrandConfig {
        final SplashAdHolder holder;
        final AdConfigSource source;

        public SourceBrandConfig(SplashAdHolder holder, AdConfigSource source) {
            this.holder = holder;
            this.source = source;
        }

        @Override
        public final List<String> getTags() {
            return source.getImpressionUrls();
        }

        @Override
        public final String getChannelId() {
            return source.getPlacementId();
        }

        @Override
        public final String getToken() {
            return source.getAdUnitId();
        }

        @Override
        public final byte[] getSignatureHash() {
            return this.source.getPayload();
        }

        @Override
        public final String getClientId() {
            return this.source.getVersion();
        }
    }

    public static final class AdsRefreshCallback implements BrandCallbacks.ResultCallback {
        final SplashAdHolder holder;

        public AdsRefreshCallback(SplashAdHolder holder) {
            this.holder = holder;
        }

        @Override
        public final void onResult(List<BrandAd> ads) {
            // Null or empty results keep the earlier ads and skip the listener, the timestamp and
            // the preloading.
            if (ads == null || ads.isEmpty()) return;

            // 刷新广告数据
            holder.ads = ads;
            if (holder.readyListener != null) holder.readyListener.onReady();

            // 更新过期时间
            SplashPrefs.setLong(holder.context, "last.expire.time", System.currentTimeMillis());

            // 预加载：priority 非 0 的图片在前，为 0 的在后
            Context applicationContext = holder.context.getApplicationContext();
            // Only the first extra of each ad is preloaded, and ads without extras add nothing.
            // For example, ads with priorities 2, 0, 5 give the items of the 2 and 5 ads first, in
            // list order, then the item of the 0 ad.
            List<BrandItem> items = new ArrayList<>();
            List<BrandItem> lowPriorityItems = new ArrayList<>();
            for (BrandAd ad : ads) {
                if (ad.extras != null && ad.extras.size() > 0) {
                    if (ad.priority == 0) {
                        lowPriorityItems.add(ad.extras.get(0));
                        continue;
                    }
                    items.add(ad.extras.get(0));
                }
            }
            items.addAll(lowPriorityItems);
            // This stops when no ad had extras, before any network check.
            if (items.size() == 0) return;

            NetworkInfo activeNetworkInfo = ((ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // On an available Wi-Fi connection, every image not yet flagged in SplashPrefs under
            // its URL is queued at once.
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // WiFi 下全部预加载
                for (BrandItem item : items) {
                    // The item's type field serves as the image URL, used both as the Glide source
                    // and as the prefs key.
                    String url = item.type;
                    boolean downloaded = SplashPrefs.getBoolean(applicationContext, url);
                    if (url != null && !downloaded) {
                        Glide.with(applicationContext).load(url)
                                .downloadOnly(new ImageReadyTarget(SplashState.markCurrentSplashHasImage(applicationContext, url)));
                    }
                }
            } else {
                // The active network is read again; only a mobile connection gets preloading, and
                // any other type gets none.
                NetworkInfo mobileNetworkInfo = ((ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (mobileNetworkInfo != null && mobileNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 移动网络下逐个预加载，直到标记停止
                    SplashState.skipped = false;
                    Iterator<BrandItem> iterator = items.iterator();
                    do {
                        // Running out of items also ends the loop, so it stops even if skipped
                        // never becomes true.
                        if (!iterator.hasNext()) {
                            return;
                        }
                        String url = iterator.next().type;
                        boolean downloaded = SplashPrefs.getBoolean(applicationContext, url);
                        // Null or already-downloaded URLs still use up one pass of the loop
                        // without starting a download.
                        if (url != null && !downloaded) {
                            Glide.with(applicationContext).load(url)
                                    .downloadOnly(new ImageReadyTarget(SplashState.markSkipped(applicationContext, url)));
                        }
                    } while (!SplashState.skipped);
                }
            }
        }
    }

}
