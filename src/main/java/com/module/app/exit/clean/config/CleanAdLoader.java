/*
 * Builds and starts an interstitial load for the exit clean placement, with every option resolved
 * from ExitCleanConfig. Each setting is read from the prop file with a built-in default, and that
 * value is passed as the default to a remote lookup. So a remote value overrides the file, and the
 * file overrides the code. getCachedAd later fetches the ad from InterstitialAdCache by the same
 * placement id, which is how ExitCleanChecker's trigger finds it.
 */
package com.module.app.exit.clean.config;

import android.content.Context;
import android.util.Log;

import org.galvalor.strategy.SourceStrategyProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdOptions;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.nativeads.NativeErrorCode;

public class CleanAdLoader {

    private static CleanAdLoader instance;
    public static boolean debug = false;
    public static String logTag = "NotifyCleanAdLoader";

    public Callback callback;
    public Context context;
    public InterstitialLoader interstitialLoader;

    /**
     * Only the application context is kept, so the shared instance does not hold on to an
     * activity.
     */
    private CleanAdLoader(Context context) {
        this.context = context.getApplicationContext();

    }

    public interface Callback {
        void onFinished();

        /** The exit clean is due: show the ad now. */
        void onTrigger();
    }

    /**
     * The context of the first caller creates the instance; contexts passed later are ignored.
     */
    public static CleanAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanAdLoader.class) {
                if (instance == null) {
                    instance = new CleanAdLoader(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null when the cache holds no ad for this placement id.
     */
    public static InterstitialAdWrapper getCachedAd() {
        return InterstitialAdCache.getInstance().getAd("M-AppExit-Clean-0022") == null ? null :
                InterstitialAdCache.getInstance().getAd("M-AppExit-Clean-0022");
    }

    public final void loadAd(final Callback callback) {
        final InterstitialLoader.InterstitialAdCallback interstitialAdCallback = new InterstitialLoader.InterstitialAdCallback() {
            @Override
            public void onAdLoaded(InterstitialAdWrapper interstitialAdWrapper) {
                if (debug) Log.d(logTag, "onNativeLoad");

                // A null wrapper is treated as a no-fill failure, so onFinished is only called for
                // a real ad.
                if (interstitialAdWrapper != null) {
                    if (callback != null) {
                        callback.onFinished();
                    }
                } else {
                    onAdFailed(NativeErrorCode.NETWORK_NO_FILL + "");
                }
            }

            @Override
            public void onAdFailed(String s) {
                // Failures are only logged; the caller's callback is not told of them.
                if (debug) Log.d(logTag, "onNativeFail = " + s);
            }
        };
        if (debug) Log.i(logTag, "startLoad");
        // Durations are configured in seconds and kept in milliseconds. The default of 5 gives
        // 5000, the remote lookup is given 5000 / 1000 = 5, and its answer is multiplied back by
        // 1000.
        long bestWaitingTime = ExitCleanConfig.getInstance(context).getLong("stark.best.waiting.second", 5L) * 1000;
        bestWaitingTime = 1000 * ExitCleanConfig.getInstance(context).remoteConfig.getLong(ExitCleanConfig
                .getInstance(context).context, "harB3q1", bestWaitingTime / 1000);
        // The source timeout makes the same seconds-to-milliseconds round trip, 20 seconds by
        // default, and is handed to setAdStrategy with the strategy.
        long millis = 1000 * ExitCleanConfig.getInstance(context).getLong("stark.ad_resource" +
                ".timeout.second", 20L);
        millis = 1000 * ExitCleanConfig.getInstance(context).remoteConfig.getLong(ExitCleanConfig
                .getInstance(context).context, "5aYljFI", millis / 1000);
        // Flags are stored as ints where only 1 means true, so the prop default of 0 leaves
        // requests serial unless a remote value of 1 overrides it.
        boolean isParallelRequest = ExitCleanConfig.getInstance(context)
                .getInt("stark.request.type", 0) == 1;
        isParallelRequest = ExitCleanConfig.getInstance(context).remoteConfig.getInt(ExitCleanConfig
                .getInstance(context).context, "JplucF", isParallelRequest ? 1 : 0) == 1;
        // The fb app check defaults to on (1) and can likewise be switched by the remote key.
        boolean isCheckFbApp = ExitCleanConfig.getInstance(context)
                .getInt("stark.check.fb.app.enable", 1) == 1;
        isCheckFbApp = ExitCleanConfig.getInstance(context).remoteConfig.getInt(ExitCleanConfig
                .getInstance(context).context, "DHDcz7x", isCheckFbApp ? 1 : 0) == 1;
        // The strategy is resolved in three layers: SourceStrategyProp, then the prop file, then remote. Each
        // layer gets the previous result as its default.
        String strategy = SourceStrategyProp.getInstance(ExitCleanConfig.getInstance(context).context)
                .get("exit.clean.ad.sources.strategy");

        strategy = StarkConfigUtils.getSourceStrategyString(ExitCleanConfig.getInstance(context),
                "exit.clean.ad.sources.strategy", strategy);
        strategy = ExitCleanConfig.getInstance(context).remoteConfig.getSourceStrategyString
                (ExitCleanConfig.getInstance(context).context, "LGToo8s", "lHD6rE2", strategy);
        // The expire time strategy falls back to an empty string when the prop file has no
        // non-empty value.
        String noracle = ExitCleanConfig.getInstance(context).getStringOrDefault("exit.clean.ad.expire.time.strategy", "");
        noracle = ExitCleanConfig.getInstance(context).remoteConfig.getString(ExitCleanConfig.getInstance(context).context, "zPK0IIR", noracle);
        InterstitialAdParameters.Builder interstitialAdParametersBuilder = new InterstitialAdParameters.Builder()
                .setAdStrategy(strategy, millis);

        InterstitialAdParameters.Builder builder = interstitialAdParametersBuilder.setSourceExpireTimeStrategy(
                noracle);
        InterstitialAdOptions.Builder interstitialAdOptionsBuilder = new InterstitialAdOptions.Builder()
                .setBestWaitingTime(bestWaitingTime)
                .setParallelRequest(isParallelRequest)
                .setCheckFbApp(isCheckFbApp);
        int ccNativeType = ExitCleanConfig.getInstance(context).getInt("native.inters.cc.type", 0);
        ccNativeType = ExitCleanConfig.getInstance(context).remoteConfig.getInt
                (ExitCleanConfig.getInstance(context).context, "kPeK4Oo", ccNativeType);
        // Click types outside 0 to 4 are reset to 0 before they reach setNativeAdClickStrategy.
        if ((ccNativeType < 0) || (ccNativeType > 4)) {
            ccNativeType = 0;
        }
        String ccNativeSource = ExitCleanConfig.getInstance(context).getStringOrDefault("native.inters.cc.source", "");
        ccNativeSource = ExitCleanConfig.getInstance(context).remoteConfig.getString
                (ExitCleanConfig.getInstance(context).context, "xkly3E", ccNativeSource);
        InterstitialAdParameters interstitialAdParameters = builder.setInterstitialAdOptions
                (interstitialAdOptionsBuilder.setNativeAdClickStrategy(ccNativeType, ccNativeSource)
                        .build()).build();
        // Each call builds a new loader for the same placement id and replaces the previous one in
        // the field.
        interstitialLoader = new InterstitialLoader(context, interstitialAdParameters, "M-AppExit-Clean-0022");
        interstitialLoader.startLoad(interstitialAdCallback);
    }
}
