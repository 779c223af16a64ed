/*
 * Supplies settings for the interstitial ads shown when the booster animation (pageType 1) or the
 * battery animation (pageType 2) ends. A lazily built singleton wraps the local prop file named in
 * the constructor. Each getter goes through one private read helper: the helper reads the local
 * value, then passes it to V5RemoteConfig as the fallback. Numeric getters then replace negative
 * results with their defaults and convert seconds or minutes to milliseconds. A pageType other
 * than 1 or 2 skips the lookups and gets a fixed value.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * 本类延续原prop的配置的思路，为每一个独立的广告位定制一个Prop文件用于广告的显示相关配置
 */
public class LoadingAnimInterstitialProp extends BasicProp {

    /**
     * Volatile, so the unlocked null check in getInstance never sees a half-constructed object
     * written by another thread.
     */
    private static volatile LoadingAnimInterstitialProp instance = null;

    /**
     * The application context from getInstance or reset, handed to every remote lookup.
     */
    private Context context;

    /**
     * Remote source consulted after the local file for every setting this class exposes.
     */
    private V5RemoteConfig remoteConfig;

    private LoadingAnimInterstitialProp(Context context) {
        super(context, "locker_loading_anim_end_Interstitial.prop", "utf-8");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Double-checked locking: the outer null test keeps later calls lock-free, and the inner test
     * stops two threads that both saw null from each building an instance. Storing the application
     * context means an Activity passed in is not kept alive by the singleton.
     */
    public static LoadingAnimInterstitialProp getInstance(Context context) {
        if (instance == null) {
            synchronized (LoadingAnimInterstitialProp.class) {
                if (instance == null) {
                    instance = new LoadingAnimInterstitialProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new instance unconditionally under the same lock, so later getInstance calls return
     * it; references fetched earlier still point to the old object.
     */
    public static void reset(Context context) {
        synchronized (LoadingAnimInterstitialProp.class) {
            instance = new LoadingAnimInterstitialProp(context.getApplicationContext());
        }
    }

    /**
     * 检测广告位是否开启
     *
     * @param pageType 1 booster动画结束插屏，2 battery动画结束插屏
     * @return true或者未传true
     */
    public final boolean isEnabled(int pageType) {
        switch (pageType) {
            case 1: {
                int isEnable = readInt("loading.booster.anim.end.inters.ad.enable", "8az1pfL", 1);
                // Only 0 and 1 are honoured. Anything else, such as 5 or -1, is forced to 1, so a
                // malformed value leaves the slot enabled.
                isEnable = isEnable < 0 || isEnable > 1 ? 1 : isEnable;
                return isEnable == 1;

            }
            case 2: {
                int isEnable = readInt("loading.battery.anim.end.inters.ad.enable", "KP9wUNb", 1);
                isEnable = isEnable < 0 || isEnable > 1 ? 1 : isEnable;
                return isEnable == 1;
            }
        }
        // Page types other than 1 and 2 count as enabled.
        return true;
    }

    /**
     * 获取广告策略
     *
     * @param pageType 1 booster动画结束插屏，2 battery动画结束插屏
     * @return 广告策略
     */
    public final String getStrategy(int pageType) {
        switch (pageType) {
            case 1: {
                // One strategy takes two remote ids; both go to the remote lookup together with
                // the locally read strategy.
                return readSourceStrategy("loading.booster.anim.end.inters.ad.strategy", "PakeusQ", "B7yX9w", "");

            }
            case 2: {
                return readSourceStrategy("loading.battery.anim.end.inters.ad.strategy", "1PW2XcW", "bPGg0jc", "");
            }
        }
        return "";
    }

    /**
     * 从广告请求开始的广告超时时间，超过这个时间就提示广告超时
     *
     * @param pageType 1 booster动画结束插屏，2 battery动画结束插屏
     * @return 超时时间，单位为MS
     */
    public final long getTimeoutMs(int pageType) {
        switch (pageType) {
            case 1: {
                long timeOut = readLong("loading.booster.anim.end.inters.ad.time.out.sec", "9PwYi48", 20);
                // Negative values fall back to 20 seconds, while 0 is kept as is. Example: a
                // stored 15 becomes 15000 ms.
                timeOut = timeOut < 0 ? 20 : timeOut;
                return timeOut * 1000;
            }
            case 2: {
                long timeOut = readLong("loading.battery.anim.end.inters.ad.time.out.sec", "FnNk9e", 20);
                timeOut = timeOut < 0 ? 20 : timeOut;
                return timeOut * 1000;

            }
        }
        // Unknown page types get 0 ms here, not the 20-second default.
        return 0;
    }

    /**
     * 最佳等待时间，从广告的请求开始，要保证广告展示的时间段
     *
     * @param pageType 1 booster动画结束插屏，2 battery动画结束插屏
     * @return 最佳等待时间，单位为MS
     */
    public final long getBestWaitMs(int pageType) {
        switch (pageType) {
            case 1: {
                long bestWait = readLong("loading.booster.anim.end.inters.ad.best.wait.sec", "NZHo0S", 5);
                // Uses the same negative-to-default rule as the timeout, with 5 seconds: -3
                // becomes 5 and is returned as 5000 ms.
                bestWait = bestWait < 0 ? 5 : bestWait;
                return bestWait * 1000;
            }
            case 2: {
                long bestWait = readLong("loading.battery.anim.end.inters.ad.best.wait.sec", "ta8pAUb", 5);
                bestWait = bestWait < 0 ? 5 : bestWait;
                return bestWait * 1000;
            }
        }
        return 0;
    }

    /**
     * 获取广告过期时间策略，过期的广告将不能展示
     *
     * @param pageType 1 booster动画结束插屏，2 battery动画结束插屏
     */
    public final String getExpireTimeStrategy(int pageType) {
        switch (pageType) {
            case 1: {
                // Returned as raw text for the caller to interpret.
                return readString("loading.booster.anim.end.inters.ad.expire.time.strategy", "fHHRzcN", "");
            }
            case 2: {
                return readString("loading.battery.anim.end.inters.ad.expire.time.strategy", "EHjh7Af", "");
            }
        }
        return "";
    }

    /**
     * 根据后台请求方式是否调用接口请求广告
     *
     * @param pageType 1 booster动画结束插屏，2 battery动画结束插屏
     * @return 请求方式为1时返回true
     */
    public final boolean isRequestTypeSet(int pageType) {
        int requestType;
        switch (pageType) {
            case 1: {
                // No clamping here: only an exact 1 yields true, so 0, 2 and negatives all read as
                // false.
                requestType = readInt("loading.booster.anim.end.inters.ad.request.type", "eGnwEAX", 0);
                return requestType == 1;

            }
            case 2: {
                requestType = readInt("loading.battery.anim.end.inters.ad.request.type", "qGrLzc8", 0);
                return requestType == 1;
            }
        }
        return false;
    }

    /**
     * 获取广告位的请求频率
     *
     * @param pageType 1 booster动画结束插屏，2 battery动画结束插屏
     * @return 频率，单位为MS
     */
    public final long getRequestIntervalMs(int pageType) {
        long interval;
        switch (pageType) {
            case 1: {
                // This value is in minutes, unlike the second-based timeouts. The default 120
                // becomes 120 * 60 * 1000 = 7,200,000 ms, which is two hours.
                interval = readLong("loading.booster.anim.end.inters.ad.request.interval.time", "YHbenqi", 120);
                interval = interval < 0 ? 120 : interval;
                break;

            }
            case 2: {
                interval = readLong("loading.battery.anim.end.inters.ad.request.interval.time", "VGrBN5i", 120);
                interval = interval < 0 ? 120 : interval;
                break;
            }
            default:
                // Unknown page types still get the 120-minute interval, whereas the other getters
                // return 0, "" or false for them.
                interval = 120;
        }
        return interval * 60 * 1000;
    }

    /**
     * The default is applied to the local read. That local result, not the hard default, is what
     * the remote lookup receives as its fallback.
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
     * get(key) takes no default, so an empty or missing local entry is swapped for def explicitly
     * before the remote step.
     */
    private String readString(String key, String id, String def) {
        //本地值读出，远程配置可以覆盖本地配置
        String value = get(key);
        value = TextUtils.isEmpty(value) ? def : value;
        value = remoteConfig.getString(context, id, value);
        return value;
    }

    /**
     * StarkConfigUtils reads the local strategy using this prop as its source. The result is then
     * passed with both remote ids as the fallback.
     */
    private String readSourceStrategy(String key, String id, String idSlot, String def) {
        //本地值读出，远程配置可以覆盖本地配置
        String value = StarkConfigUtils.getSourceStrategyString(this, key, def);
        value = remoteConfig.getSourceStrategyString(context, id, idSlot, value);
        return value;
    }


}
