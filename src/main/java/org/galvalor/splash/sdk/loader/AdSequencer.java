/*
 * Runs a timed list of ad-loading steps one after another until an ad is found or the time budget
 * runs out. Each step string has the form "code:wait". The code picks brand, native or
 * interstitial loading, and the wait is taken out of a shared remaining-time budget. A step that
 * starts a load posts a delayed timeout to its controller's handler. The controllers report back
 * through onStepFinished, which either hands a found ad to the SequenceCallback or moves on to the
 * next step. The callback field must be set before processNextStep is called, or every result is
 * dropped.
 */
package org.galvalor.splash.sdk.loader;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.galvalor.splash.sdk.ads.callback.LoadCallback;
import org.galvalor.splash.sdk.ads.loader.InterstitialAdManager;
import org.galvalor.splash.sdk.ads.loader.NativeAdManager;
import org.galvalor.splash.sdk.ads.loader.SplashAdHolder;
import org.galvalor.splash.sdk.config.SplashAdProp;
import org.galvalor.splash.sdk.config2.AdConfigSource;
import org.galvalor.splash.sdk.config2.SplashConfig;
import org.galvalor.splash.sdk.config2.SplashSdk;
import org.galvalor.splash.sdk.dispatch.InterstitialAdLoader2;
import org.galvalor.splash.sdk.dispatch.NativeAdLoader2;
import org.galvalor.splash.sdk.dispatch.SplashAdDispatcher;
import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.galvalor.splash.sdk.adtype.AdType;
import org.galvalor.splash.sdk.prefs2.SplashPrefs;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.evlelix.brand_sdk.R;
import org.evlelix.brand_sdk.a.BrandCallbacks;
import org.evlelix.brand_sdk.a.BrandInfo;
import org.evlelix.brand_sdk.d.BrandLoader;
import org.evlelix.brand_sdk.f.BrandPrefs;
import org.evlelix.brand_sdk.b.BrandParser;
import org.evlelix.brand_sdk.b.BrandRequest;
import org.galsatia.NetworkClient;

public final class AdSequencer implements SplashCallback {
    private Context context;
    public SplashAdDispatcher brandController;
    public NativeAdLoader2 nativeController;
    public InterstitialAdLoader2 interstitialController;
    public SequenceCallback callback;
    /**
     * Time budget left, in the same seconds unit as each step's wait. It is set to -1 once a step
     * uses up the rest, and onStepFinished then stops advancing.
     */
    private long remainingTime;
    /**
     * Private copy of the step list, consumed from the front, so removing steps never changes the
     * caller's list.
     */
    private List<String> steps;

    /**
     * Wires all three controllers to report back to this sequencer. Native and interstitial steps
     * only run while their controller's callback is non-null, which this guarantees unless it is
     * later cleared.
     */
    public AdSequencer(Context context, List<String> steps, long remainingTime) {
        this.context = context;
        this.steps = new ArrayList<>(steps);
        this.remainingTime = remainingTime;
        brandController = new SplashAdDispatcher(this.context);
        brandController.callback = this;
        nativeController = new NativeAdLoader2(this.context);
        nativeController.callback = this;
        interstitialController = new InterstitialAdLoader2(this.context);
        interstitialController.callback = this;
    }

    /**
     * Takes and removes the first step, then starts the matching load. An empty list does nothing
     * and reports nothing. A malformed step (not two parts, an empty part, or an unknown code)
     * finishes at once with no ad, so the next step is tried through onStepFinished.
     */
    public final void processNextStep() {
        int size = steps.size();
        // Records whether a controller timeout is already pending. An exception after that point
        // then does not also report the step as finished, which would advance the sequence twice.
        boolean timeoutPosted = false;
        try {
            if (size > 0) {
                String request = steps.get(0);
                // A step with two colons, such as "x:1:2", splits into three parts and is treated
                // as malformed.
                String[] infos = request.split(":");
                steps.remove(0);
                if (infos.length == 2) {
                    String extra = infos[0];
                    String waitTimeString = infos[1];
                    if (!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(waitTimeString)) {
                        // A non-numeric wait throws here; the catch at the end skips the step as if
                        // it found nothing.
                        long sequenceTime = Long.parseLong(waitTimeString);

                        // update time
                        if (remainingTime <= sequenceTime) {
                            // if remaining time is less or equals to sequence wait time, that means this is the last
                            // request
                            sequenceTime = remainingTime;
                            // -1 marks the budget as spent, and onStepFinished only continues
                            // while remainingTime is above 0, so this step is the last one.
                            remainingTime = -1;
                        } else {
                            // Example: with remainingTime 5 and waits of 3 then 4, the first step
                            // leaves 2. The second is cut to 2 and sets remainingTime to -1, so
                            // any third step is never run.
                            remainingTime -= sequenceTime;
                        }

                        // Brand step: registers the dispatcher as its cache's ready listener. When
                        // a config source exists, it either requests fresh brand data from the
                        // server or refreshes from what the loader already has.
                        if (AdCategory.BRAND_AD.shortCode.equals(extra)) {
                            SplashAdDispatcher dispatcher = brandController;
                            dispatcher.cache.readyListener = dispatcher;
                            SplashAdHolder holder = dispatcher.cache;
                            SplashConfig splashConfig = SplashSdk.config;
                            if (splashConfig != null && splashConfig.configSource != null) {
                                AdConfigSource configSource = splashConfig.configSource;
                                BrandInfo.ConfigBuilder builder = new BrandInfo.ConfigBuilder();
                                builder.config = new SplashAdHolder.SourceBrandConfig(holder, configSource);
                                BrandInfo brandInfo = new BrandInfo(builder);
                                Context holderContext = holder.context;
                                // These fields are assigned through the class, so each brand step
                                // replaces whatever callbacks an earlier step stored there.
                                BrandCallbacks.defaultCallback = new SplashAdHolder.AdsRefreshCallback(holder);
                                BrandCallbacks.callback = brandInfo;
                                BrandLoader loader = BrandLoader.getInstance(holderContext);
                                // The loader's lists are reset to empty before every request or
                                // refresh.
                                loader.items = new ArrayList<>();
                                loader.tags = new ArrayList<>();
                                loader.names = new ArrayList<>();
                                loader.extras = new ArrayList<>();
                                BrandPrefs brandPrefs = BrandPrefs.getInstance(loader.context);
                                long defaultInterval = brandPrefs.getLong("sw.visit.server.interval.time.min", 30L);
                                // The stored value wins. If it is missing, the preference read
                                // just above is used, which itself defaults to 30.
                                long interval = brandPrefs.store.getLong(brandPrefs.context, "YHGkskA", defaultInterval);
                                // interval is given in minutes
                                long intervalMillis = (interval < 0L ? 30L : interval) * 60000L;
                                long lastRequestTime = SharedPref.getLong(loader.context, "brand_ad_file_name",
                                        "brand_la_vi_ti", 0L);
                                long currentTimeMillis = System.currentTimeMillis();
                                // ask the server again only once the interval has passed
                                if (!(currentTimeMillis > lastRequestTime
                                        && currentTimeMillis - lastRequestTime < intervalMillis)) {
                                    BrandRequest brandRequest = new BrandRequest(loader.context);
                                    brandRequest.setAppVersionName(
                                            loader.context.getResources().getString(R.string.app_version));
                                    BrandParser brandParser = new BrandParser(loader.context);
                                    new NetworkClient<>(loader.context, brandRequest, brandParser)
                                            .executeAsync(new BrandLoader.NetworkResponseCallback(loader));
                                } else {
                                    loader.refresh();
                                }
                            }
                            // The timeout is posted even when no config source exists, so the step
                            // still ends once its wait runs out.
                            dispatcher.handler.sendEmptyMessageDelayed(1, sequenceTime * 1000L);
                            timeoutPosted = true;
                        } else if (AdCategory.NATIVE_AD.shortCode.equals(extra)) {
                            // Native step: without a controller callback, nothing is loaded or
                            // posted for this step.
                            NativeAdLoader2 nativeLoader = nativeController;
                            if (nativeLoader.callback != null) {
                                // The timeout is posted before any loading. A cached ad delivered
                                // synchronously, or an exception below, therefore still finds it
                                // pending.
                                nativeLoader.handler.sendEmptyMessageDelayed(2, sequenceTime * 1000L);
                                timeoutPosted = true;
                                NativeAdManager manager = NativeAdManager.getInstance(nativeLoader.context);
                                LoadCallback loadCallback = new NativeAdLoader2.HandlerLoadCallback(nativeLoader);
                                // Index 0 selects the native settings for every property read in
                                // this branch; the interstitial branch uses 1.
                                if (SplashAdProp.getInstance(manager.context).isEnabled(0)) {
                                    if (manager.nativeAd != null) {
                                        // reuse a cached ad that is still fresh
                                        boolean reused;
                                        // A cached ad counts as fresh only if it is not destroyed,
                                        // expired, clicked or already counted as an impression. A
                                        // fresh one is delivered at once, and the method returns
                                        // without a new request.
                                        if (manager.nativeAd != null && !manager.nativeAd.isDestroyed()
                                                && !manager.nativeAd.isExpired() && !manager.nativeAd.isClicked()
                                                && !manager.nativeAd.isRecordedImpression()) {
                                            loadCallback.onLoaded(manager.nativeAd);
                                            reused = true;
                                        } else {
                                            if (manager.nativeAd != null) {
                                                // A stale ad is cleared, detached from its listener
                                                // and destroyed before a new load is considered.
                                                NativeAd staleAd = manager.nativeAd;
                                                staleAd.clear(null);
                                                staleAd.setNativeEventListener(null);
                                                staleAd.destroy();
                                            }
                                            reused = false;
                                        }
                                        if (reused) {
                                            // Returning skips the new-request logic. The timeout
                                            // posted above stays pending.
                                            return;
                                        }
                                    }
                                    long currentTimeMillis = System.currentTimeMillis();
                                    long lastRequestTime = SplashPrefs.getLong(manager.context,
                                            "sp_native_last_request_time");
                                    // A new load starts only when the interval since the last
                                    // request has passed (or the clock went back) and no load is
                                    // running. Example: with a 60000 ms interval and a request
                                    // 30000 ms ago, nothing loads and the step ends by its
                                    // timeout.
                                    if (!(currentTimeMillis - lastRequestTime <= SplashAdProp.getInstance(manager.context)
                                            .getIntervalMs(0) && currentTimeMillis >= lastRequestTime)
                                            && (manager.loader == null || !manager.loader.isLoading())) {
                                        boolean parallel = SplashAdProp.getInstance(manager.context)
                                                .getIntValue("sp.native.request.type", "8H2HLos", 0) == 1;
                                        String strategy = SplashAdProp.getInstance(manager.context).getStrategy(0);
                                        long strategyTimeout = SplashAdProp.getInstance(manager.context)
                                                .getTimeoutMs(0);
                                        long bestSeconds = SplashAdProp.getInstance(manager.context)
                                                .getLongValue("sp.native.best.sec", "j1qTPh", 5L);
                                        // bestSeconds defaults to 5, and negative values also
                                        // become 5. For example, 3 gives 3000 ms.
                                        long bestWaitingTime = (bestSeconds < 0L ? 5L : bestSeconds) * 1000L;
                                        String expireStrategy = SplashAdProp.getInstance(manager.context)
                                                .getExpireString(0);
                                        // Any previous loader and ad are detached from their
                                        // listeners and destroyed before being replaced.
                                        if (manager.loader != null) {
                                            manager.loader.setNativeAdListener(null);
                                            manager.loader.destroy();
                                        }
                                        if (manager.nativeAd != null) {
                                            manager.nativeAd.setNativeEventListener(null);
                                            manager.nativeAd.destroy();
                                        }
                                        manager.loader = new NativeAdLoader.Builder(manager.context, "M-Splash-S-0021")
                                                .forNativeAdSourcesByStrategy(strategy, strategyTimeout)
                                                .withNativeAdOptions(new NativeAdOptions.Builder()
                                                        .setBestWaitingTime(bestWaitingTime)
                                                        .setParallelRequest(parallel).setPrepareIcon(true)
                                                        .setPrepareBanner(true)
                                                        .setAdSourceExpireTimeStrategy(expireStrategy).build())
                                                .build();
                                        manager.loader.setNativeAdListener(new NativeAdManager.NativeLoadListener(manager, loadCallback));
                                        manager.loader.loadAd();
                                        // The time is stored after the load starts. This is the
                                        // value the interval check above reads on the next native
                                        // step.
                                        SplashPrefs.setLong(manager.context, "sp_native_last_request_time",
                                                System.currentTimeMillis());
                                    }
                                }
                            }
                        } else if (AdCategory.INTERSTITIAL_AD.shortCode.equals(extra)) {
                            // Interstitial step: it mirrors the native branch with index 1 and its
                            // own last-request key. Without a controller callback, nothing is
                            // loaded or posted.
                            InterstitialAdLoader2 interstitialLoader = interstitialController;
                            if (interstitialLoader.callback != null) {
                                interstitialLoader.handler.sendEmptyMessageDelayed(2, sequenceTime * 1000L);
                                timeoutPosted = true;
                                InterstitialAdManager manager = InterstitialAdManager
                                        .getInstance(interstitialLoader.context);
                                LoadCallback loadCallback = new InterstitialAdLoader2.HandlerLoadCallback(interstitialLoader);
                                if (SplashAdProp.getInstance(manager.context).isEnabled(1)) {
                                    if (manager.adWrapper != null) {
                                        // reuse a cached ad that is still fresh
                                        boolean reused;
                                        // Fresh here means not expired and not yet shown. A fresh
                                        // ad is delivered at once and no new request is made.
                                        if (manager.adWrapper != null && !manager.adWrapper.isExpired()
                                                && !manager.adWrapper.isShow()) {
                                            loadCallback.onLoaded(manager.adWrapper);
                                            reused = true;
                                        } else {
                                            if (manager.adWrapper != null) {
                                                manager.adWrapper.destroy();
                                            }
                                            reused = false;
                                        }
                                        if (reused) {
                                            return;
                                        }
                                    }
                                    long currentTimeMillis = System.currentTimeMillis();
                                    long lastRequestTime = SplashPrefs.getLong(manager.context,
                                            "sp_interstitial_last_request_time");
                                    // Same gate as the native branch: the interval must have
                                    // passed (or the clock went back), and no load may be running.
                                    if (!(currentTimeMillis - lastRequestTime <= SplashAdProp.getInstance(manager.context)
                                            .getIntervalMs(1) && currentTimeMillis >= lastRequestTime)
                                            && (manager.loader == null || !manager.loader.isLoading())) {
                                        long strategyTimeout = SplashAdProp.getInstance(manager.context)
                                                .getTimeoutMs(1);
                                        String strategy = SplashAdProp.getInstance(manager.context).getStrategy(1);
                                        String expireStrategy = SplashAdProp.getInstance(manager.context)
                                                .getExpireString(1);
                                        // Options and parameters are rebuilt for each request and
                                        // kept on the manager alongside the new loader.
                                        manager.options = new InterstitialAdOptions.Builder().build();
                                        manager.params = new InterstitialAdParameters.Builder()
                                                .setAdStrategy(strategy, strategyTimeout)
                                                .setSourceExpireTimeStrategy(expireStrategy)
                                                .setInterstitialAdOptions(manager.options).build();
                                        manager.loader = new InterstitialLoader(manager.context, manager.params,
                                                "M-Splash-Interstitial-0028");
                                        manager.loader.startLoad(new InterstitialAdManager.WrapperLoadCallback(manager, loadCallback));
                                        // The stored time feeds the interval check on the next
                                        // interstitial step.
                                        SplashPrefs.setLong(manager.context, "sp_interstitial_last_request_time",
                                                System.currentTimeMillis());
                                    }
                                }
                            }
                        } else {
                            // Unknown step code: finish with no ad so the next step runs.
                            this.onStepFinished(null);
                        }
                    } else {
                        // Empty code or empty wait part: skipped like any other malformed step.
                        this.onStepFinished(null);
                    }
                } else {
                    // The step did not split into exactly two parts.
                    this.onStepFinished(null);
                }
            }
        } catch (Exception ignored) {
            // Parse failures and other exceptions end the step with no ad. The exception is when a
            // timeout was already posted; then nothing is reported here and the pending timeout is
            // left to run.
            if (!timeoutPosted) {
                this.onStepFinished(null);
            }
        }
    }

    /**
     * A non-null ad is passed straight to the callback and nothing further runs. A null result
     * moves on while steps and budget remain, and otherwise reports the end. With no callback set,
     * nothing happens, not even an advance.
     */
    @Override
    public final void onStepFinished(AdType adType) {
        if (callback != null) {
            if (adType != null) {
                callback.onAdSelected(adType);
            } else {
                // A leftover step is dropped once a step has used up the budget, because
                // remainingTime is then -1.
                if (steps.size() > 0 && remainingTime > 0) {
                    processNextStep();
                } else {
                    callback.onSequenceEnd();
                }
            }
        }
    }

    /**
     * Receives the outcome of the sequence: an ad that some step selected, or the end with nothing
     * selected.
     */
    public interface SequenceCallback {
        void onAdSelected(AdType adType);

        void onSequenceEnd();
    }
}
