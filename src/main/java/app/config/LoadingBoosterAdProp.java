/*
 * Provides settings for the ad slot on the booster (pageType 1) and battery (pageType 2) loading
 * screens, backed by its own prop file. Each value is resolved the same way: from the local file
 * first, then from V5RemoteConfig with the local value as the fallback. Numeric values then have
 * negatives replaced and are scaled to milliseconds. Unknown page types get a 20 s timeout and a 5
 * s best wait, and the request interval defaults to 0 minutes.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class LoadingBoosterAdProp extends BasicProp {

    /**
     * Written only while holding the class lock; volatile makes the fast-path null check in
     * getInstance see a finished object.
     */
    private static volatile LoadingBoosterAdProp instance = null;

    private Context context;

    private V5RemoteConfig remoteConfig;

    /**
     * Private, so instances come only from getInstance or reset.
     */
    private LoadingBoosterAdProp(Context context) {
        super(context, "locker_loading_booster.prop", "utf-8");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Two threads that both pass the outer null test serialize on the lock, and the inner test
     * makes the second one reuse the first thread's instance.
     */
    public static LoadingBoosterAdProp getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingBoosterAdProp.class) {
                if (instance == null) {
                    instance = new LoadingBoosterAdProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Swaps in a new instance under the lock; callers that cached the old one keep reading through
     * it.
     */
    public static void reset(Context context) {
        synchronized (LoadingBoosterAdProp.class) {
            instance = new LoadingBoosterAdProp(context.getApplicationContext());
        }
    }

    /**
     * 检测广告位是否开启
     *
     * @param pageType 1 booster，2 battery
     * @return true或者未传true
     */
    public final boolean isEnabled(int pageType) {
        int enable;
        switch (pageType) {
            case 1: {
                enable = readInt("loading.booster.ad.enable", "EaJPEuC", 1);
                // Values outside 0..1 become 1, so only an explicit 0 disables the slot.
                enable = enable < 0 || enable > 1 ? 1 : enable;
                return enable == 1;

            }
            case 2: {
                enable = readInt("loading.battery.ad.enable", "3GQR8o8", 1);
                enable = enable < 0 || enable > 1 ? 1 : enable;
                return enable == 1;
            }
        }
        // Page types other than 1 and 2 are treated as enabled.
        return true;
    }

    /**
     * 获取广告策略
     *
     * @param pageType 1 booster，2 battery
     * @return 广告策略
     */
    public final String getStrategy(int pageType) {
        switch (pageType) {
            case 1: {
                // Both remote ids go to the remote strategy lookup, with the locally read strategy
                // as the fallback.
                return readSourceStrategy("loading.booster.ad.strategy", "dGVOk6w", "nG6ZdlP", "");
            }
            case 2: {
                return readSourceStrategy("loading.battery.ad.strategy", "wHdf1dA", "TGnDsw", "");
            }
        }
        return "";
    }

    /**
     * 从广告请求开始的广告超时时间，超过这个时间就提示广告超时
     *
     * @param pageType 1 booster，2 battery
     * @return 超时时间，单位为MS
     */
    public final long getTimeoutMs(int pageType) {
        switch (pageType) {
            case 1: {
                long timeout = readLong("loading.booster.ad.time.out.sec", "taDPT9A", 20);
                // A negative value reverts to 20 seconds, while 0 stays 0. Example: 8 becomes 8000
                // ms.
                timeout = timeout < 0 ? 20 : timeout;
                return timeout * 1000;
            }
            case 2: {
                long timeout = readLong("loading.battery.ad.time.out.sec", "jPLjguH", 20);
                timeout = timeout < 0 ? 20 : timeout;
                return timeout * 1000;

            }
        }
        // Unknown page types get the same 20 seconds as the per-page default, unlike the
        // interstitial props, which return 0.
        return 20 * 1000;
    }

    /**
     * 最佳等待时间，从广告的请求开始，要保证广告展示的时间段
     *
     * @param pageType 1 booster，2 battery
     * @return 最佳等待时间，单位为MS
     */
    public final long getBestWaitMs(int pageType) {
        switch (pageType) {
            case 1: {
                long bestWait = readLong("loading.booster.ad.best.wait.sec", "VPBjvMf", 5);
                bestWait = bestWait < 0 ? 5 : bestWait;
                // -1 is replaced by 5 before this scaling, giving 5000 ms.
                return bestWait * 1000;
            }
            case 2: {
                long bestWait = readLong("loading.battery.ad.best.wait.sec", "BahbCVp", 5);
                bestWait = bestWait < 0 ? 5 : bestWait;
                return bestWait * 1000;
            }
        }
        // Unknown page types fall back to 5000 ms, matching the per-page default.
        return 5 * 1000;
    }

    /**
     * 获取广告过期时间策略，过期的广告将不能展示
     *
     * @param pageType 1 booster，2 battery
     */
    public final String getExpireTimeStrategy(int pageType) {
        switch (pageType) {
            case 1: {
                // Returned as raw text; an empty local entry is replaced by "" before the remote
                // step.
                return readString("loading.booster.ad.expire.time.strategy", "caggSn0", "");
            }
            case 2: {
                return readString("loading.battery.ad.expire.time.strategy", "B7Idrb", "");
            }
        }
        return "";
    }

    /**
     * 根据后台请求方式是否调用接口请求广告
     *
     * @param pageType 1 booster，2 battery
     * @return 请求方式为1时返回true
     */
    public final boolean isRequestTypeSet(int pageType) {
        int requestType;
        switch (pageType) {
            case 1: {
                // Only exactly 1 counts as set; no range clamping is applied.
                requestType = readInt("loading.booster.ad.request.type", "GHvANIy", 0);
                return requestType == 1;

            }
            case 2: {
                requestType = readInt("loading.battery.ad.request.type", "Eabb8d7", 0);
                return requestType == 1;
            }
        }
        return false;
    }

    /**
     * 获取广告位的请求频率
     *
     * @param pageType 1 booster，2 battery
     * @return 频率，单位为MS
     */
    public final long getRequestIntervalMs(int pageType) {
        long interval;
        switch (pageType) {
            case 1: {
                // This interval is in minutes and defaults to 0, so an unconfigured slot reports 0
                // ms. Example: 3 becomes 3 * 60 * 1000 = 180,000 ms.
                interval = readLong("loading.booster.ad.request.interval.time", "5fHWj4", 0);
                interval = interval < 0 ? 0 : interval;
                break;

            }
            case 2: {
                interval = readLong("loading.battery.ad.request.interval.time", "7HTuYQ8", 0);
                interval = interval < 0 ? 0 : interval;
                break;
            }
            default:
                interval = 0;
        }
        // Minutes are converted to milliseconds once after the switch, shared by every branch
        // including the default.
        return interval * 60 * 1000;
    }

    /**
     * The local value, already defaulted, becomes the fallback for the remote lookup.
     */
    private long readLong(String key, String id, long def) {
        //本地值读出，远程配置可以覆盖本地配置
        long value = getLong(key, def);
        value = remoteConfig.getLong(context, id, value);
        return value;
    }

    private int readInt(String key, String id, int def) {
        //本地值读出，远程配置可以覆盖本地配置
        int value = getInt(key, def);
        value = remoteConfig.getInt(context, id, value);
        return value;
    }

    /**
     * get(key) takes no default, so emptiness is handled here before the remote config is
     * consulted.
     */
    private String readString(String key, String id, String def) {
        //本地值读出，远程配置可以覆盖本地配置
        String value = get(key);
        value = TextUtils.isEmpty(value) ? def : value;
        value = remoteConfig.getString(context, id, value);
        return value;
    }

    /**
     * StarkConfigUtils reads the local strategy from this prop; the result is passed as the
     * fallback along with both remote ids.
     */
    private String readSourceStrategy(String key, String id, String idSlot, String def) {
        //本地值读出，远程配置可以覆盖本地配置
        String value = StarkConfigUtils.getSourceStrategyString(this, key, def);
        value = remoteConfig.getSourceStrategyString(context, id, idSlot, value);
        return value;
    }
}
