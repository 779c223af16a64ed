/*
 * Holds ad settings for two lock-screen slots: adSlotType 0 for the charging lock screen and 1 for
 * the plain lock screen. Unlike the loading props, each getter does its own two-step read inline.
 * It reads the local prop file first, then calls V5RemoteConfig with that value as the fallback.
 * Numeric results are clamped only after the remote step, so bad remote values are corrected too.
 * Intervals here are in seconds rather than minutes, and an unknown slot gets 0, "", false, true
 * or null depending on the getter.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.v5helper.lib.V5RemoteConfig;

/**
 * 充电锁屏广告配置，与广告相关属性
 */
public class LockerAdProp extends BasicProp {

    /**
     * Volatile backing field for the double-checked singleton.
     */
    private static volatile LockerAdProp instance = null;

    /**
     * Public and non-final; every getter reads it on each call, so assigning it changes which
     * context the remote lookups receive.
     */
    public Context context;

    /**
     * Public and non-final like context; every getter consults it after the local file.
     */
    public V5RemoteConfig remoteConfig;

    private LockerAdProp(Context context) {
        super(context, "locker_ads.prop");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * The second null check inside the lock prevents two racing threads from each building an
     * instance; the application context is stored so the singleton never holds an Activity.
     */
    public static LockerAdProp getInstance(Context context) {
        if (instance == null) {
            synchronized (LockerAdProp.class) {
                if (instance == null) {
                    instance = new LockerAdProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Builds a replacement instance under the lock; earlier references still see the old object.
     */
    public static void reset(Context context) {
        synchronized (LockerAdProp.class) {
            instance = new LockerAdProp(context.getApplicationContext());
        }
    }

    /**
     * 获取点击策略
     */
    public final String getClickStrategy() {
        // Not tied to any slot type. An empty local value becomes "" before the remote lookup.
        String clickStrategy = getStringOrDefault("locker.ad.click.strategy", "");
        return remoteConfig.getString(context, "caJaIO", clickStrategy);
    }

    /**
     * 获取广告加载过期策略
     *
     * @param adSlotType 0 充电锁屏，1 锁屏
     */
    public final String getExpireStrategy(int adSlotType) {
        switch (adSlotType) {
            case 0: {
                String clExpireStrategy = getStringOrDefault("cl.load.expire.strategy.charginglocker", "");
                // An empty local value becomes "" and is the fallback for the remote lookup.
                return remoteConfig.getString(context, "e6jGtq", clExpireStrategy);
            }
            case 1: {
                String clExpireStrategy = getStringOrDefault("cl.load.expire.strategy.locker", "");
                return remoteConfig.getString(context, "vHj3kJh", clExpireStrategy);
            }
        }
        return "";
    }

    /**
     * 获取锁屏广告最佳等待时长，单位为MS
     *
     * @param adSlotType 0 充电锁屏，1 锁屏
     */
    public final long getBestWaitMs(int adSlotType) {
        switch (adSlotType) {
            case 0:
                long bestWaittingSec = getLong("charginglocker.ad.bestwaitting.sec.charginglocker", 5);
                bestWaittingSec = remoteConfig.getLong(context, "kHcMsT3", bestWaittingSec);
                // The clamp runs after the remote read, so a negative remote value also becomes 5.
                // Example: -1 gives 5000 ms.
                bestWaittingSec = bestWaittingSec < 0 ? 5 : bestWaittingSec;
                return bestWaittingSec * 1000;
            case 1:
                bestWaittingSec = getLong("charginglocker.ad.bestwaitting.sec.locker", 5);
                bestWaittingSec = remoteConfig.getLong(context, "dP27x3b", bestWaittingSec);
                bestWaittingSec = bestWaittingSec < 0 ? 5 : bestWaittingSec;
                return bestWaittingSec * 1000;
        }
        // Unknown slot types get 0 ms.
        return 0;
    }

    /**
     * 根据后台请求方式是否调用接口请求广告
     *
     * @param adSlotType 0 充电锁屏，1 锁屏
     * @return 请求方式为1时返回true
     */
    public final boolean isRequestTypeSet(int adSlotType) {
        switch (adSlotType) {
            case 0: {
                int requestType = getInt("charginglocker.ad.request.type.charginglocker", 0);
                // Only an exact 1 means true; other values are not clamped.
                requestType = remoteConfig.getInt(context, "JHIZf4u", requestType);
                return requestType == 1;
            }
            case 1: {
                int requestType = getInt("charginglocker.ad.request.type.locker", 0);
                requestType = remoteConfig.getInt(context, "JAlRIt", requestType);
                return requestType == 1;
            }
        }
        return false;
    }

    /**
     * 广告超时时长，单位为MS
     *
     * @param adSlotType 0 充电锁屏，1 锁屏
     */
    public final long getTimeoutMs(int adSlotType) {
        switch (adSlotType) {
            case 0:
                long timeoutSec = getLong("charginglocker.ad.timeout.sec.charginglocker", 20);
                timeoutSec = remoteConfig.getLong(context, "3ant1pa", timeoutSec);
                // Negative values from either source revert to 20 seconds. Example: 10 gives 10000
                // ms.
                timeoutSec = timeoutSec < 0 ? 20 : timeoutSec;
                return timeoutSec * 1000;
            case 1:
                timeoutSec = getLong("charginglocker.ad.timeout.sec.locker", 20);
                timeoutSec = remoteConfig.getLong(context, "ZGOE3g1", timeoutSec);
                timeoutSec = timeoutSec < 0 ? 20 : timeoutSec;
                return timeoutSec * 1000;
        }
        return 0;
    }

    /**
     * 获取锁屏广告请求间隔，单位为MS
     *
     * @param adSloType 0 充电锁屏，1 锁屏
     */
    public final long getIntervalMs(int adSloType) {
        switch (adSloType) {
            case 0:
                long intervalSec = getLong("charginglocker.ad.interval.sec.charginglocker", 0);
                intervalSec = remoteConfig.getLong(context, "tHuu8KL", intervalSec);
                // Seconds, not minutes, unlike the loading props. Example: 30 gives 30 * 1000 =
                // 30000 ms, and a negative value becomes 0.
                intervalSec = intervalSec < 0 ? 0 : intervalSec;
                return intervalSec * 1000;
            case 1:
                intervalSec = getLong("charginglocker.ad.interval.sec.locker", 0);
                intervalSec = remoteConfig.getLong(context, "HJfHXz", intervalSec);
                intervalSec = intervalSec < 0 ? 0 : intervalSec;
                return intervalSec * 1000;
        }
        return 0;
    }

    /**
     * 锁屏广告协同滑动混合策略
     *
     * @param adSlotType 0 充电锁屏，1 锁屏
     * @return 未知广告位返回null
     */
    public final String getSlideStrategy(int adSlotType) {
        switch (adSlotType) {
            case 0:
                // The local strategy is read through StarkConfigUtils from this prop, then passed
                // with two remote ids to the remote strategy lookup.
                String slideStrategy = StarkConfigUtils.getSourceStrategyString(this, "charginglocker.ad.strategy.with.slide", "");
                return remoteConfig.getSourceStrategyString(context, "cGtCOGN", "mG615Fx", slideStrategy);
            case 1:
                slideStrategy = StarkConfigUtils.getSourceStrategyString(this, "locker.ad.strategy.with.slide", "");
                return remoteConfig.getSourceStrategyString(context, "Va0wEuc", "0HEpWG2", slideStrategy);
        }
        // Unknown slot types get null rather than "", so callers must check for it.
        return null;
    }

    /**
     * Treats both a missing and an empty local value as absent and substitutes defaultValue.
     */
    private String getStringOrDefault(String key, String defaultValue) {
        String value = get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }


    /**
     * 是否启用adSlotType广告
     *
     * @param adSlotType 0 充电锁屏，1 锁屏
     * @return true则表示启用
     */
    public final boolean isEnabled(int adSlotType) {

        switch (adSlotType) {
            case 0: {
                int adEnable = getInt("charginglocker.enable", 1);
                adEnable = remoteConfig.getInt(context, "E1ihIo", adEnable);
                // Applied after the remote read: any value other than 0 or 1, from either source,
                // becomes 1, so only an explicit 0 disables the slot.
                adEnable = adEnable < 0 || adEnable > 1 ? 1 : adEnable;
                return adEnable == 1;

            }
            case 1: {
                int adEnable = getInt("locker.enable", 1);
                adEnable = remoteConfig.getInt(context, "9aFiPCR", adEnable);
                adEnable = adEnable < 0 || adEnable > 1 ? 1 : adEnable;
                return adEnable == 1;
            }
        }
        // Slot types other than 0 and 1 are reported as enabled.
        return true;
    }

}
