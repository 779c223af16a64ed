/*
 * Holds the settings for splash ads as a lazily created singleton. Each value is read from
 * splash_ad.prop through BasicProp and then passed as the default to V5RemoteConfig, so a remote
 * value overrides the local one. Position 0 selects the native keys and 1 the interstitial keys;
 * other positions get fixed fallbacks. Values given in seconds are returned in milliseconds, and
 * negative numbers are replaced by defaults. reset swaps in a freshly loaded instance.
 */
package org.galvalor.splash.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.strategy.SourceStrategyProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class SplashAdProp extends BasicProp{

    /**
     * Created on first getInstance through double-checked locking, or replaced outright by reset.
     */
    private static SplashAdProp instance;
    private V5RemoteConfig remoteConfig;
    private Context context;

    private SplashAdProp(Context context) {
        super(context, "splash_ad.prop");
        // The application context is kept for the remote-config lookups.
        this.context = context.getApplicationContext();
        this.remoteConfig = new V5RemoteConfig();
    }

    public static SplashAdProp getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashAdProp.class) {
                if (instance == null) {
                    instance = new SplashAdProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Always builds a new instance, so later getInstance calls see a fresh read of the prop file.
     * References taken earlier keep the old object.
     */
    public static void reset(Context context) {
        synchronized (SplashAdProp.class) {
            instance = new SplashAdProp(context.getApplicationContext());
        }
    }

    /**
     * For positions 0 and 1, values outside 0..1 count as 1: a remote 3 becomes 1 and means
     * enabled, while 0 means disabled. Any other position is always enabled.
     */
    public final boolean isEnabled(int position) {
        int enable;
        switch (position) {
            case 0:
                enable = getIntValue("sp.native.enable", "YPl4Q4f", 1);
                enable = enable < 0 || enable > 1 ? 1 : enable;
                break;
            case 1:
                enable = getIntValue("sp.inter.enable", "kwZW9S", 1);
                enable = enable < 0 || enable > 1 ? 1 : enable;
                break;
            default:
                enable = 1;
                break;
        }
        return enable == 1;
    }

    /**
     * Seconds become milliseconds, and a negative value falls back to 20 s, which is 20000 ms.
     * Unknown positions return 0.
     */
    public final long getTimeoutMs(int position) {
        long timeout;
        switch (position) {
            case 0:
                timeout = getLongValue("sp.native.timeout.sec", "0aaov3o", 20L);
                timeout = timeout < 0 ? 20L : timeout;
                break;
            case 1:
                timeout = getLongValue("sp.inter.timeout.sec", "gaG9rvq", 20L);
                timeout = timeout < 0 ? 20L : timeout;
                break;
            default:
                timeout = 0L;
                break;
        }
        return timeout * 1000L;
    }

    /**
     * The local value is read as a float and the remote double overrides it; negative becomes 5 s.
     * The cast truncates, so 2.5 gives 2500 ms and 0.0005 gives 0.
     */
    public final long getCountdownMs() {
        float time = getFloat("sp.countdown.duration.sec", 5F);
        time = (float) remoteConfig.getDouble(context, "caamZQF", time);
        time = time < 0 ? 5F : time;
        return (long) (time * 1000L);
    }

    /**
     * A negative interval is clamped to 0 rather than to a default. Unknown positions also give 0
     * ms.
     */
    public final long getIntervalMs(int position) {
        long interval;
        switch (position) {
            case 0:
                interval = getLongValue("sp.native.interval.sec", "gPI4MOU", 0L);
                interval = interval < 0 ? 0L : interval;
                break;
            case 1:
                interval = getLongValue("sp.inter.interval.sec", "5P1UB5V", 0L);
                interval = interval < 0 ? 0L : interval;
                break;
            default:
                interval = 0L;
                break;
        }
        return interval * 1000L;
    }

    /**
     * A negative value falls back to 1 s; the result is in milliseconds, so the default is 1000.
     */
    public final long getWaitTimeMs() {
        long ts = getLongValue("sw.w.s.t.sec", "YGgVR4Q", 1L);
        ts = ts < 0 ? 1L : ts;
        return ts * 1000L;
    }

    /**
     * Returns an empty string when neither the local nor the remote value is set.
     */
    public final String getClickStrategyType() {
        return getStringValue("sp.ad.click.strategy.type", "nH1uLPm", "");
    }

    /**
     * Returns null for positions other than 0 and 1. The local default comes from
     * SourceStrategyProp under the same key name, and the remote lookup uses two keys.
     */
    public final String getStrategy(int position) {
        String normal = null;
        switch (position) {
            case 0:
                normal = getStrategyString(
                        "sp.native.strategy",
                        "fGaO5UN",
                        "SP9SdVx",
                        SourceStrategyProp.getInstance(context).get("sp.native.strategy")
                );
                break;
            case 1:
                normal = getStrategyString(
                        "sp.inter.strategy",
                        "GauERPR",
                        "EPEwisN",
                        SourceStrategyProp.getInstance(context).get("sp.inter.strategy")
                );
                break;
            default:
                break;
        }
        return normal;
    }

    /**
     * Returns null for unknown positions. Known positions default to an empty string.
     */
    public final String getExpireString(int position) {
        String expireStr = null;
        switch (position) {
            case 0:
                expireStr = getStringValue("sp.native.ad.source.expire.str", "pIaGlJ", "");
                break;
            case 1:
                expireStr = getStringValue("sp.inter.ad.source.expire.str", "mPKwKVj", "");
                break;
            default:
                break;
        }
        return expireStr;
    }

    /**
     * The order matters: the local value, with SourceStrategyProp's default, is resolved first,
     * and its result becomes the default for the remote lookup.
     */
    private String getStrategyString(String localKey, String remoteKey, String cfKey, String def) {
        String strategy = StarkConfigUtils.getSourceStrategyString(this, localKey, def);
        strategy = remoteConfig.getSourceStrategyString(context, remoteKey, cfKey, strategy);
        return strategy;
    }

    /**
     * An empty local value counts as missing and falls back to def. The remote result is returned
     * unchanged.
     */
    private String getStringValue(String localKey, String remoteKey, String def) {
        String value = get(localKey);
        String localValue = !TextUtils.isEmpty(value) ? value : def;
        return remoteConfig.getString(context, remoteKey, localValue);
    }

    /**
     * The local int, or def when absent, serves as the remote default.
     */
    public final int getIntValue(String localKey, String remoteKey, int def) {
        int localValue = getInt(localKey, def);
        return remoteConfig.getInt(context, remoteKey, localValue);
    }

    /**
     * Same as getIntValue, for long values.
     */
    public final long getLongValue(String localKey, String remoteKey, long def) {
        long localValue = getLong(localKey, def);
        return remoteConfig.getLong(context, remoteKey, localValue);
    }
}
