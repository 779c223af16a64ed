/*
 * Singleton holder for the boost placement's ad settings, built over the notify_boost_ads.prop
 * property source with a V5RemoteConfig for remote overrides. NativeAdLoaderFactory reads these
 * keys in its boost branch. It passes each local value as the fallback to a remote key and
 * multiplies the second-based ones by 1000.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class BoostAdsProp extends BasicProp {
    public Context context;
    private static volatile BoostAdsProp instance;

    public V5RemoteConfig remoteConfig;

    public static BoostAdsProp getInstance(Context context) {
        if (instance == null) {
            synchronized (BoostAdsProp.class) {
                if (instance == null) {
                    // The instance is built from the application context, and later calls ignore
                    // their argument.
                    instance = new BoostAdsProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private BoostAdsProp(Context context) {
        super(context, "notify_boost_ads.prop");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Both values are in seconds, and the factory turns them into milliseconds; for example, the
     * best-wait default of 5 becomes 5000.
     */
    public static final String BEST_WAITING_TIME_KEY = "stark.best.waiting.second";
    public static final String AD_RESOURCE_TIMEOUT_KEY = "stark.ad_resource.timeout.second";
    // 1表示并发请求
    public static final String REQUEST_TYPE_KEY = "stark.request.type";
    public static final String AD_SOURCE_STRATEGY_KEY = "stark.ad.source.strategy";

    /**
     * Per-source expiry strategy string; the factory uses an empty string when it is unset and
     * passes it on after the remote override.
     */
    public static final String AD_SOURCE_EXPIRE_STRATEGY = "stark.ad.source.expired.time.m";
    /**
     * Whole-ad expiry in seconds; the factory default of 3600 becomes 3,600,000 ms.
     */
    public static final String AD_EXPIRED_TIME_KEY = "stark.ad.expired.time.s";
}
