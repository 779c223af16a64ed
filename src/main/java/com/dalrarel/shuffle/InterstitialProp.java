/*
 * Singleton that reads interstitial control settings from the shuffle_inters.prop file and lets
 * remote config override them; reset swaps in a fresh instance.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * 加载插屏广告的控制参数
 */
public class InterstitialProp extends BasicProp {

    private static volatile InterstitialProp sInstance;

    Context context;
    V5RemoteConfig remoteConfig;

    private InterstitialProp(Context context) {
        super(context, "shuffle_inters.prop");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    public static InterstitialProp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (InterstitialProp.class) {
                if (sInstance == null) {
                    sInstance = new InterstitialProp(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Callers still holding the previous instance keep reading from it.
     */
    public static void reset(Context context) {
        synchronized (InterstitialProp.class) {
            sInstance = new InterstitialProp(context.getApplicationContext());
        }
    }

    /**
     * Returns 1 with the configured probability and 0 otherwise. The local float (default 0.5) is
     * the fallback for the remote value, and any value outside 0..1 becomes 0.5; a probability of
     * 0.3 makes about three calls in ten return 1.
     */
    public final int shouldUseCombAd() {
        double defaultProb = getFloat("shuffle.ad.comb.prob", 0.5F);
        double prob = remoteConfig.getDouble(context, "yoHxTU", defaultProb);
        if (prob < 0 || prob > 1) {
            // 如果参数不对，获取默认值
            prob = 0.5F;
        }
        return Math.random() < prob ? 1 : 0;
    }
}
