/*
 * Keeps one process-wide list of loaded native ads and refills it through a single ad loader.
 * prepareAd first drops unusable entries and signals readiness if a usable ad remains. Otherwise
 * it requests more ads, unless a load is already running or the request interval since a stored
 * timestamp has not passed. For a request it builds loader options, a strategy string and a
 * timeout from PopupAdConfig, where remote keys override local values, and hands them to
 * loadFromStrategy. Each loaded ad is appended and the callback fired; failures retry up to a
 * limit read from PopupConfig, and takeValidAd hands each cached ad out once.
 */
package org.brilaria.popupad.module.scene.popup.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.brilaria.popupad.module.scene.popup.b.PopupAdConfig;
import org.brilaria.popupad.module.scene.popup.b.PopupConfig;
import org.brilaria.popupad.module.scene.popup.c.PopupFrequency;

public final class NativeAdCache {

    private static volatile NativeAdCache instance;
    Context context;


    private NativeAdLoader loader;

    /**
     * Failures since the last prepareAd call; it is reset there and compared with the retry limit
     * in onNativeFail.
     */
    int failCount = 0;

    public static NativeAdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (PopupConfig.class) {
                if (instance == null) {
                    instance = new NativeAdCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }



    private NativeAdCache(Context context) {
        this.context = context;
    }


    /**
     * Ads in load order; takeValidAd consumes from index 0.
     */
    List<NativeAd> ads = new ArrayList<>();

    public final void prepareAd(final AdLoadCallback callback) {
        // Gives every prepareAd call a fresh retry budget.
        failCount = 0;
        if (!ads.isEmpty()) {
            for (int i = 0; i < ads.size(); i++) {
                final NativeAd ad = ads.get(i);
                if (ad != null && !ad.isClicked() && !ad.isRecordedImpression() && !ad
                        .isExpired() && !ad.isDestroyed()) {
                    callback.onAdReady();
                    return;
                } else {
                    // Removing shifts later entries left, so i-- makes the loop re-check the same
                    // index. For [x, y] with x stale, y moves to index 0; without the decrement
                    // the loop would test index 1 and miss y.
                    ads.remove(i);
                    i--;
                }
            }
        }

        // A running load will fire the callback itself, so a second overlapping request is not
        // started.
        if (loader != null && loader.isLoading()) {
            return;
        }
        PopupAdConfig adConfig = PopupAdConfig.getInstance(context);

        long intervalMin = adConfig.getLong("ad.interval.sec", 20);
        long finalInterval = adConfig.remoteConfig.getLong(adConfig.context, "RHSRaoC", intervalMin);
        // The value is multiplied by 60 * 1000, so it is treated as minutes: 20 gives 1,200,000
        // ms; a negative remote value falls back to 20.
        long adInterval = (finalInterval < 0l ? 20l : finalInterval) * 60 * 1000;
        long timestamp = SharedPref.getLong(adConfig.context, "t_p_p_f", "p_p_i_t", 0);
        long distanceTime = System.currentTimeMillis() - timestamp;
        // Returns without calling the callback while inside the interval. A stored 0 (never
        // written) gives a huge distance, and a timestamp in the future gives a negative one, so
        // both let the load go ahead.
        if (distanceTime > 0 && distanceTime < adInterval) {
            return;
        }

        long bestWaitingSec = adConfig.getLong("ad.bestwaitting.sec", 5);
        long finalBestWaiting = adConfig.remoteConfig.getLong(adConfig.context, "KaOnsaQ", bestWaitingSec);
        // Parallel requests are on only when the request type equals 1; a negative best-waiting
        // time falls back to 5.
        final NativeAdOptions options = new NativeAdOptions.Builder().setParallelRequest(
                adConfig.remoteConfig.getInt(adConfig.context, "FHXQdiE",
                        adConfig.getInt("ad.request.type", 0)) == 1
                        ? true
                        : false).setBestWaitingTime(finalBestWaiting < 0l ? 5l : finalBestWaiting)
                .setPrepareIcon(true)
                .setAdSourceExpireTimeStrategy(adConfig.remoteConfig.getString(adConfig.context, "bawkZIS",
                        adConfig.getStringOr("ad.expire.strategy", "")))
                .build();

        String strategy = null;
        // Index 1 to 3 take only the local strategy for that step; index 0 (the default) lets the
        // remote key override "ad.strategy".
        switch (PopupFrequency.getCurrentIndex(context)) {
            case 1:
                strategy = adConfig.getStringOr("ad.strategy.first","");
                break;
            case 2:
                strategy = adConfig.getStringOr("ad.strategy.second","");
                break;
            case 3:
                strategy = adConfig.getStringOr("ad.strategy.third","");
                break;
            default:
                strategy = adConfig.remoteConfig.getString(adConfig.context, "fHvougB",
                        adConfig.getStringOr("ad.strategy", ""));
                break;
        }
        long timeoutMin = adConfig.getLong("ad.timeout.sec", 20);
        long finalTimeout = adConfig.remoteConfig.getLong(adConfig.context, "WaPm2pS", timeoutMin);
        // A negative timeout falls back to 20 and is passed to the loader unchanged.
        long timeOut = (finalTimeout < 0l ? 20l : finalTimeout);

        loadFromStrategy(options, strategy, timeOut, callback);
    }

    public final NativeAd takeValidAd() {
        NativeAd ad = null;
        // Unusable ads are removed and discarded on the way; null is returned once the list is
        // empty.
        while (!ads.isEmpty()) {
            ad = ads.remove(0);
            if (ad != null && !ad.isClicked() && !ad.isRecordedImpression() && !ad.isExpired()
                    && !ad.isDestroyed()) {
                return ad;
            }
        }
        return null;
    }

    void loadFromStrategy(final NativeAdOptions options, final String strategy, final long
            timeout, final AdLoadCallback callback) {
        // The old listener is detached before destroy so late callbacks from the replaced loader
        // cannot add ads or start more retries.
        if (loader != null) {
            loader.setNativeAdListener(null);
            loader.destroy();
            loader = null;
        }

        loader = new NativeAdLoader.Builder(context, "M-OffScreen-Inter-0002")
                .forNativeAdSourcesByStrategy(strategy, timeout)
                .withNativeAdOptions(options)
                .build();

        loader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (nativeAd != null) {
                    // The callback fires once for each ad that loads, not once per prepareAd call.
                    ads.add(nativeAd);
                    callback.onAdReady();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // With a limit of 5, failures 1 to 4 each start a retry and the 5th stops, so at
                // most 5 loads run. Each retry builds a new loader, and the caller is never told
                // about failure.
                failCount++;

                PopupConfig popupConfig = PopupConfig.getInstance(context);
                int number = popupConfig.getInt("q.a.e", 5);
                int maxAdErrorNumber = popupConfig.remoteConfig.getInt(popupConfig.context, "0Pplvqt", number);

                // Retry until the configured error limit is reached
                if (failCount < maxAdErrorNumber) {
                    loadFromStrategy(options, strategy, timeout, callback);
                }
            }
        });
        loader.loadAd();
    }

    public interface AdLoadCallback {
        void onAdReady();
    }
}
