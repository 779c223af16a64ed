/*
 * Builds and keeps one interstitial loader per supported ad type. Its unit id comes from a local
 * prop file, while the placement id, expiry strategy and timeout come from remote config with that
 * prop file as fallback. InterstitialLoadCallback adds loaded ads to the ads list, and pollAd and
 * countValidAds drain or prune that list. All of them hold the static LOCK, the same lock the
 * notify runnables take while walking listeners. Instances come only from getInstance, which
 * caches one per type.
 */
package com.evvedor.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.data.app.config.ConfigPropReader;
import com.lib.ads.AdEventListener;
import com.lormetor.ad.util.AdValidator;
import com.options.ads.policy.check.AdEnabledChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public final class InterstitialAdManager {
    /**
     * Every lookup below starts from a generic key and swaps in a type-specific one where the
     * switch has a case. For example, type 302 matches no case and reads only generic keys.
     */
    private InterstitialAdManager(Context context, int type) {
        String expiryStrategy = null;
        ads = new ArrayList<>();
        listeners = new ArrayList<>();
        remoteConfig = new V5RemoteConfig();
        adType = -1;

        // Must be set before the switches below, which all branch on adType.
        adType = type;
        appContext = context.getApplicationContext();

        String unitId;
        if (context == null) {
            unitId = null;
        } else {
            String unitIdKey = "interstitial_unit_id";
            switch (adType) {
                case 301:
                    unitIdKey = "interstitial_boost_unit_id";
                    break;
                case 303:
                    unitIdKey = "interstitial_rubbish_unit_id";
                    break;
                case 304:
                    unitIdKey = "interstitial_batterysaver_unit_id";
                    break;
                case 305:
                    unitIdKey = "interstitial_antivirus_unit_id";
                    break;
                case 307:
                    unitIdKey = "interstitial_notifyboost_unit_id";
                    break;
                case 308:
                    unitIdKey = "interstitial_notifycleaner_unit_id";
                    break;
                case 309:
                    unitIdKey = "interstitial_notifyprotectcleaner_unit_id";
                    break;
                default:
                    break;
            }
            // The unit id has no remote override and defaults to an empty string when the prop
            // file lacks the key.
            unitId = ConfigPropReader.getProperty(context, "result_interstitial_ads_config.prop", unitIdKey, "");
        }

        // Each value is read from remote config, falling back to the local prop file
        String placementId;
        if (context == null) {
            placementId = null;
        } else {
            String placementIdKey = "interstitial_placement_id";
            String placementRemoteKey = "CGhjalm";
            switch (adType) {
                case 301:
                    placementIdKey = "interstitial_boost_placement_id";
                    placementRemoteKey = "kHuqXgC";
                    break;
                // Type 303 overrides only the remote key, so its local fallback is still the
                // generic placement id.
                case 303:
                    placementRemoteKey = "IOcw39";
                    break;
                case 304:
                    placementIdKey = "interstitial_batterysaver_placement_id";
                    break;
                case 305:
                    placementIdKey = "interstitial_antivirus_placement_id";
                    break;
                case 307:
                    placementIdKey = "interstitial_notifyboost_placement_id";
                    break;
                case 308:
                    placementIdKey = "interstitial_notifycleaner_placement_id";
                    break;
                case 309:
                    placementIdKey = "interstitial_notifyprotectcleaner_placement_id";
                    break;
                default:
                    break;
            }
            placementId = remoteConfig.getString(context, placementRemoteKey, ConfigPropReader.getProperty(context, "result_interstitial_ads_config.prop", placementIdKey, ""));
        }
        // When ads are enabled, a non-empty firstday placement id replaces the regular one. If
        // both of its sources are empty, the regular id is kept.
        if (AdEnabledChecker.isEnabled(context)) {
            String firstPlacementId = null;
            if (context != null) {
                String placementFirstIdKey = "interstitial_placement_id_firstday";
                String placementFirstRemoteKey = "APwR9DH";
                switch (adType) {
                    case 301:
                        placementFirstIdKey = "interstitial_boost_placement_id_firstday";
                        placementFirstRemoteKey = "NHACZXT";
                        break;
                    case 303:
                        placementFirstIdKey = "interstitial_rubbish_placement_id_firstday";
                        placementFirstRemoteKey = "XPNxFzq";
                        break;
                    case 304:
                        placementFirstIdKey = "interstitial_batterysaver_placement_id_firstday";
                        break;
                    case 305:
                        placementFirstIdKey = "interstitial_antivirus_placement_id_firstday";
                        break;
                    case 307:
                        placementFirstIdKey = "interstitial_notifyboost_placement_id_firstday";
                        break;
                    case 308:
                        placementFirstIdKey = "interstitial_notifycleaner_placement_id_firstday";
                        break;
                    case 309:
                        placementFirstIdKey = "interstitial_notifyprotectcleaner_placement_id_firstday";
                        break;
                    default:
                        break;
                }
                firstPlacementId = remoteConfig.getString(context, placementFirstRemoteKey, ConfigPropReader.getProperty(context, "result_interstitial_ads_config.prop", placementFirstIdKey, ""));
            }
            if (!TextUtils.isEmpty(firstPlacementId)) {
                placementId = firstPlacementId;
            }
        }

        if (context != null) {
            String expiryStrategyKey = "interstitial_expiry_strategy";
            String expiryStrategyRemoteKey = "5GjGnMl";
            // Used only when neither remote config nor the prop file supplies a strategy string.
            String defaultExpiryStrategy = "ab:45,an:45";
            switch (adType) {
                case 301:
                    expiryStrategyKey = "interstitial_boost_expiry_strategy";
                    expiryStrategyRemoteKey = "h3wViC";
                    break;
                case 303:
                    expiryStrategyRemoteKey = "ka7N7PG";
                    expiryStrategyKey = "interstitial_rubbish_expiry_strategy";
                    break;
                case 304:
                    expiryStrategyKey = "interstitial_batterysaver_expiry_strategy";
                    break;
                case 305:
                    expiryStrategyKey = "interstitial_antivirus_expiry_strategy";
                    break;
                // Types 307 and 308 share the notifycleaner prop key and a different default
                // string, but still use the generic remote key.
                case 307:
                case 308:
                    expiryStrategyKey = "interstitial_notifycleaner_expiry_strategy";
                    defaultExpiryStrategy = "ab:15,an:15";
                    break;
                case 309:
                    expiryStrategyKey = "interstitial_notifyprotectcleaner_expiry_strategy";
                    break;
                default:
                    break;
            }
            // With a null context this line is skipped and expiryStrategy stays null when passed
            // to the options builder.
            expiryStrategy = remoteConfig.getString(context, expiryStrategyRemoteKey, ConfigPropReader.getProperty(context, "result_interstitial_ads_config.prop", expiryStrategyKey, defaultExpiryStrategy));
        }

        // Only 301 and 303 have their own timeout keys; every other type reads the generic pair,
        // with 20000 as the final default.
        long timeout;
        if (context == null) {
            timeout = -1L;
        } else {
            String timeoutKey = "interstitial_timeout";
            String timeoutRemoteKey = "6HO8jST";
            switch (adType) {
                case 301:
                    timeoutKey = "interstitial_boost_timeout";
                    timeoutRemoteKey = "Cam7AKF";
                    break;
                case 303:
                    timeoutKey = "interstitial_rubbish_timeout";
                    timeoutRemoteKey = "zPy1nnU";
                    break;
                default:
                    break;
            }
            timeout = remoteConfig.getLong(context, timeoutRemoteKey, ConfigPropReader.getProperty(context, "result_interstitial_ads_config.prop", timeoutKey, 20000L));
        }
        // Bundles the resolved strategy, placement id and timeout into parameters for the loader.
        // The constructor only creates the loader and does not start a load.
        InterstitialAdOptions.Builder optionsBuilder = new InterstitialAdOptions.Builder();
        optionsBuilder.setAdSourceExpiredTimeStrategy(expiryStrategy);
        InterstitialAdParameters.Builder parametersBuilder = new InterstitialAdParameters.Builder()
                .setInterstitialAdOptions(optionsBuilder.build()).setAdStrategy(placementId, timeout);
        InterstitialLoader interstitialLoader = new InterstitialLoader(context, parametersBuilder.build(), unitId);
        loader = interstitialLoader;
        // Main-thread handler that InterstitialLoadCallback uses to post listener notifications.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only types 301–305 and 307–309 get a manager; 306 and any other value return null. Locking
     * the instances map ensures each type's manager is constructed once, even under concurrent
     * calls.
     */
    public static InterstitialAdManager getInstance(Context context, int type) {
        InterstitialAdManager adManager = null;
        switch (type) {
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
            case 307:
            case 308:
            case 309:
                synchronized (instances) {
                    adManager = instances.get(type);
                    if (adManager == null) {
                        adManager = new InterstitialAdManager(context, type);
                        instances.put(type, adManager);
                    }
                }
                break;
        }
        return adManager;
    }

    /**
     * Walks from the front, removing invalid ads until it reaches the first valid one, which is
     * also removed and returned. Returns null if none is valid. Example: [expired, valid A, valid
     * B] returns A and leaves [B].
     */
    public final InterstitialAdWrapper pollAd() {
        InterstitialAdWrapper interstitialAd = null;
        if (ads != null && !ads.isEmpty()) {
            synchronized (LOCK) {
                Iterator<InterstitialAdWrapper> it = ads.iterator();
                while (true) {
                    boolean hasNext = it.hasNext();
                    if (!hasNext) {
                        break;
                    }
                    interstitialAd = it.next();
                    if (AdValidator.isInterstitialAdValid(interstitialAd)) {
                        // Removing the returned ad ensures each ad is handed out only once.
                        it.remove();
                        break;
                    }
                    // Invalid ads are dropped as they are passed, so a later call does not check
                    // them again.
                    it.remove();
                    interstitialAd = null;
                }
            }
        }
        return interstitialAd;
    }

    /**
     * Counts valid ads and, as a side effect, removes invalid ones from the list. Calling it also
     * prunes expired entries.
     */
    public final int countValidAds() {
        int countValid = 0;
        if (ads != null) {
            synchronized (LOCK) {
                Iterator it = ads.iterator();
                while (it.hasNext()) {
                    if (AdValidator.isInterstitialAdValid((InterstitialAdWrapper) it.next())) {
                        countValid += 1;
                    } else {
                        it.remove();
                    }
                }
            }
        }
        return countValid;
    }

    /**
     * Removes the ad from the shared interstitial cache under its own unit id; a null ad is
     * ignored.
     */
    public static void destroyAd(InterstitialAdWrapper ad) {
        if (ad != null) {
            InterstitialAdCache.getInstance().removeAd(ad.getUnitId(), ad);
        }
    }

    public Context appContext;
    /**
     * Loaded ads in arrival order. The callback adds to this list and pollAd and countValidAds
     * remove from it, each while holding LOCK.
     */
    List<InterstitialAdWrapper> ads;
    private int adType;
    /**
     * Iterated by NotifyAdLoadingRunnable and NotifyAdResultRunnable while they hold LOCK.
     */
    public List<AdEventListener> listeners;
    public Handler mainHandler;
    public InterstitialLoader loader;
    public long lastLoadTime;
    private V5RemoteConfig remoteConfig;
    /**
     * Cleared by InterstitialLoadCallback on both success and failure.
     */
    public boolean loading;
    /**
     * One manager per ad type, filled by getInstance and guarded by synchronising on this map.
     */
    private static HashMap<Integer, InterstitialAdManager> instances = new HashMap<>();
    /**
     * Guards the ads list and the listener iteration, and is shared with the callback and notify
     * runnables.
     */
    public static final Object LOCK = new Object();
}
