/*
 * Resolves the interstitial ad settings. Each getter reads a local value from the
 * applock_interstital_ad.prop store through BasicProp and passes it as the default to a
 * V5RemoteConfig lookup under a fixed remote key. It then clamps or rescales the result before
 * returning it. InterstitialAdManager calls these getters each time it builds a load request, so a
 * changed value takes effect on the next load.
 */
package com.sellelia.aar.applock.ads;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.strategy.SourceStrategyProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class InterstitialAdConfig extends BasicProp {
    private Context context;
    private final static String SP_FILE_NAME = "applock_interstital_ad.prop";
    private static InterstitialAdConfig sInstance;
    private V5RemoteConfig remoteConfig;

    private InterstitialAdConfig(Context context) {
        super(context, SP_FILE_NAME);
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    public static InterstitialAdConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InterstitialAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialAdConfig(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Show type that, together with isSharingStrategyEnabled, makes InterstitialAdManager use the
     * sharing source strategy.
     */
    public static final int SHARING = 3;

    public final int getShowType() {
        String key = "interstitial.enable";
        int defaultValue = getInt(key, 2);
        int show = remoteConfig.getInt(context, "NGXcXpF", defaultValue);
        // Only 0 to 3 pass; any other value, for example -1 or 7, becomes 2.
        if (show < 0 || show > 3) {
            show = 2;//默认为2
        }
        return show;
    }

    public final boolean isFacebookCheckEnabled() {
        String key = "interstitial.check.fb";
        int check = getInt(key, 0);
        // Only a resolved value of exactly 1 enables the check; 0, 2 or a negative value all read
        // as off.
        return remoteConfig.getInt(context, "aHtS4Ci", check) == 1;
    }

    public final long getIntervalMillis() {
        String key = "interstitial.interval.seconds";
        long interval = getLong(key, 10);
        interval = remoteConfig.getLong(context, "8G3yfat", interval);
        // The result is treated as minutes: 10 becomes 10 × 60 × 1000 = 600000 ms. Zero passes
        // this check and gives a 0 ms interval, so nearly every load attempt clears the time gate.
        if (interval < 0) {
            interval = 10;//默认间隔为10分钟
        }
        return interval * 60 * 1000;
    }

    public final boolean isParallelRequest() {
        String key = "interstitial.request.type";
        int type = getInt(key, 0);
        return remoteConfig.getInt(context, "PiuuUF", type) == 1;
    }

    public final long getBestWaitingTimeMillis() {
        String key = "interstitial.best.waiting.second";
        long bestWaitingTimeSecond = getLong(key, 5);
        bestWaitingTimeSecond = remoteConfig.getLong(context, "aGVftkK", bestWaitingTimeSecond);
        // Zero is rejected here as well as negatives, so the wait is at least 1 s; a value of 5
        // gives 5000 ms.
        if (bestWaitingTimeSecond <= 0) {
            bestWaitingTimeSecond = 5;//默认5秒
        }
        return bestWaitingTimeSecond * 1000;
    }

    public final long getTimeoutMillis() {
        String key = "interstitial.timeout.second";
        long timeoutSecond = getLong(key, 20);
        timeoutSecond = remoteConfig.getLong(context, "kGZBKrR", timeoutSecond);
        // Same clamp as the waiting time: 0 or below becomes 20, which is returned as 20000 ms.
        if (timeoutSecond <= 0) {
            timeoutSecond = 20;//默认20秒
        }
        return timeoutSecond * 1000;
    }

    /**
     * The local and SourceStrategyProp lookups under the same key feed StarkConfigUtils. That result becomes the
     * default for the remote key pair.
     */
    public final String getBeforeSourceStrategy() {
        String beforeStrategyKey = "interstitial.sources.strategy.before";
        String beforeStrategy = StarkConfigUtils.getSourceStrategyString(
                this, beforeStrategyKey,
                SourceStrategyProp.getInstance(context).get(beforeStrategyKey));
        return remoteConfig.getSourceStrategyString(context, "ZHgtnbm", "vPCAp2N",
                beforeStrategy);
    }

    /**
     * Same two-stage resolution as getBeforeSourceStrategy, but with the after key and its own
     * remote key pair.
     */
    public final String getAfterSourceStrategy() {
        String beforeStrategyKey = "interstitial.sources.strategy.after";
        String beforeStrategy = StarkConfigUtils.getSourceStrategyString(
                this, beforeStrategyKey,
                SourceStrategyProp.getInstance(context).get(beforeStrategyKey));
        return remoteConfig.getSourceStrategyString(context, "vHQayMB", "DPZAJ8m",
                beforeStrategy);
    }

    /**
     * Same chain for the sharing strategy, which InterstitialAdManager picks only when sharing is
     * enabled and the show type equals SHARING.
     */
    public final String getSharingSourceStrategy() {
        String beforeStrategyKey = "interstitial.sources.strategy.sharing";
        String beforeStrategy = StarkConfigUtils.getSourceStrategyString(
                this, beforeStrategyKey,
                SourceStrategyProp.getInstance(context).get(beforeStrategyKey));
        return remoteConfig.getSourceStrategyString(context, "8HvOiQg", "THlRUqU",
                beforeStrategy);
    }

    public final boolean isSharingStrategyEnabled() {
        String key = "interstitial.sources.strategy.sharing.enable";
        int enable = getInt(key, 0);
        return remoteConfig.getInt(context, "KGj0O0g", enable) == 1;
    }

    public final int getNativeClickStrategy() {
        String key = "native.inters.cc.type";
        int type = getInt(key, 0);
        type = remoteConfig.getInt(context, "DH0OjbG", type);

        // Values 0 to 4 pass unchanged; anything else falls back to 0.
        if (type >= 0 && type <= 4) {
            return type;
        }
        return 0;
    }

    public final String getNativeSource() {
        String defaultValue = "";
        String key = "native.inters.cc.source";
        // The local value becomes the remote default only when it is non-empty.
        String ret = get(key);
        if (!TextUtils.isEmpty(ret)) {
            defaultValue = ret;
        }
        return remoteConfig.getString(context, "TGgfNrM", defaultValue);
    }

    public final boolean isSpareAdNeeded() {
        String key = "interstitial.need.spare.ad";
        int defaultValue = getInt(key, 1);
        int spareAdNeeded = remoteConfig.getInt(context, "uaibWeh", defaultValue);
        // A value outside 0 and 1 falls back to 1, so the spare ad is wanted unless the resolved
        // value is exactly 0.
        if (spareAdNeeded < 0 || spareAdNeeded > 1) {
            spareAdNeeded = 1;
        }
        return spareAdNeeded == 1;
    }
}
