/*
 * Reads home-page app ad settings by layering a remote configuration over a local properties file
 * named by FILE_NAME. Each public getter pairs a local key from the dotted "home.app.ad" group
 * with a remote key from the BROWSER_V2 group. It then goes through one of the getV3V5 helpers,
 * which read the local value first and hand it to V5RemoteConfig as the default. Several getters
 * then clamp the result into a fixed range. One shared instance is built lazily and can be
 * replaced with reload.
 */
package org.solrirel.litebrowser.ad.prop;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.config.StarkConfigUtils;
import org.galvalor.v5helper.lib.V5RemoteConfig;
import org.solrirel.init.SafeBrowserInitConfig;

public class SuperProp extends BasicProp {

    public static final boolean DEBUG = false;

    public static final String FILE_NAME = "super_ad.prop";
    /**
     * Volatile so the double-checked read in getInstance sees a fully built object; reload swaps
     * it, but callers that kept the old reference keep reading the old values.
     */
    private static volatile SuperProp instance;

    /**
     * Remote-config keys, passed as the v5Key or online key argument of the getV3V5 helpers; each
     * pairs with the local key of the same suffix below.
     */
    public static final String BROWSER_V2_HOME_APP_AD_ENABLE = "GkGkD2";
    public static final String BROWSER_V2_HOME_APP_AD_STRATEGY = "j3r3cs";
    public static final String BROWSER_V2_HOME_APP_AD_STRATEGY_NEW = "kaNSdXr";
    public static final String BROWSER_V2_HOME_APP_AD_TIME_OUT_SEC = "BGqlMRq";
    public static final String BROWSER_V2_HOME_APP_AD_BEST_WAITING_TIME_SEC = "QacuwrX";
    public static final String BROWSER_V2_HOME_APP_AD_EXPIRE_STRATEGY = "qGgTm76";
    public static final String BROWSER_V2_HOME_APP_AD_REQUEST_TYPE = "OoXPP8";
    public static final String BROWSER_V2_HOME_APP_AD_CHECK_FB_APP_ENABLE = "FHTuFgE";
    public static final String BROWSER_V2_HOME_APP_SECOND_AD_REQUEST_TIME = "APgkJEk";
    public static final String BROWSER_V2_HOME_APP_AD_SHOW_LAYOUT = "5a8PBbT";
    public static final String BROWSER_V2_HOME_APP_AD_SLIDER_POOL_SIZE = "CaNfff4";

    /**
     * Keys looked up in the local properties file; they are read first and their value becomes the
     * default for the remote lookup.
     */
    public static final String HOME_APP_AD_ENABLE = "home.app.ad.enable";
    public static final String HOME_APP_AD_STRATEGY = "home.app.ad.strategy";
    public static final String HOME_APP_AD_STRATEGY_NEW = "home.app.ad.strategy.nu";
    public static final String HOME_APP_AD_TIME_OUT_SEC = "home.app.ad.time.out.sec";
    public static final String HOME_APP_AD_BESTWAITTING_TIME_SEC = "home.app.ad.best.wait.sec";
    public static final String HOME_APP_AD_EXPIRE_STRATEGY = "home.app.ad.expire.time.strategy";
    public static final String HOME_APP_AD_REQUEST_TYPE = "home.app.ad.request.type";
    public static final String HOME_APP_AD_CHECK_FB_APP_ENABLE = "home.app.ad.fb.check";
    public static final String HOME_APP_SECOND_AD_REQUEST_TIME = "home.app.secondget.ad.request.time";
    public static final String HOME_APP_AD_SHOW_LAYOUT = "home.app.ad.show.layout";
    public static final String HOME_APP_AD_SLIDER_POOL_SIZE = "home.app.ad.slide.pool.size";

    private Context context;
    /**
     * One remote config client per instance, so a reload also creates a fresh one.
     */
    private V5RemoteConfig remoteConfig;

    private SuperProp(Context context) {
        super(context, FILE_NAME, "utf-8");
        this.context = context;
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static SuperProp getInstance(Context context) {
        if (instance == null) {
            synchronized (SuperProp.class) {
                if (instance == null) {
                    instance = new SuperProp(context);
                }
            }
        }
        return instance;
    }

    /**
     * Always builds a new instance, rereading the properties file; the lock keeps it from racing
     * with the first creation in getInstance.
     */
    public static void reload(Context context) {
        synchronized (SuperProp.class) {
            instance = new SuperProp(context);
        }
    }

    /**
     * Both null and empty stored values fall back to defValue, so a key set to an empty string
     * behaves as if absent.
     */
    public String getString(String key, String defValue) {
        String str = get(key);
        return !TextUtils.isEmpty(str) ? str : defValue;
    }

    ///////////home.app.ad//////////////
    // 首页APP广告
    public boolean getHomeAppAdEnable() {
        // Any value other than 0 or 1 is treated as 1, so a configured 2 or -1 leaves the ad
        // enabled.
        int adState = this.getV3V5Int(HOME_APP_AD_ENABLE, BROWSER_V2_HOME_APP_AD_ENABLE, 1);
        if (adState < 0 || adState > 1) {
            adState = 1;
        }
        return adState == 1;
    }

    public String getHomeAppAdStrategy() {
        return this.getV3V5Strategy(HOME_APP_AD_STRATEGY, HOME_APP_AD_STRATEGY_NEW, BROWSER_V2_HOME_APP_AD_STRATEGY, BROWSER_V2_HOME_APP_AD_STRATEGY_NEW, "");
    }

    public long getHomeAppAdTimeOutSecond() {
        // The helper already multiplies by 1000, so the result is in milliseconds: the default 20
        // becomes 20000. A negative setting falls back to the same 20000.
        long timeOutSecond = this.getV3V5LongSecond(HOME_APP_AD_TIME_OUT_SEC, BROWSER_V2_HOME_APP_AD_TIME_OUT_SEC, 20L);
        if (timeOutSecond < 0) {
            timeOutSecond = 20 * 1000L;
        }
        return timeOutSecond;
    }

    public long getHomeAppAdBestWaitingSecond() {
        // Also in milliseconds; the default 5 gives 5000, and a negative value is replaced with
        // 5000.
        long bestWaitingSecond = this.getV3V5LongSecond(HOME_APP_AD_BESTWAITTING_TIME_SEC, BROWSER_V2_HOME_APP_AD_BEST_WAITING_TIME_SEC, 5L);
        if (bestWaitingSecond < 0) {
            bestWaitingSecond = 5 * 1000L;
        }
        return bestWaitingSecond;
    }

    public String getHomeAppAdExpireStrategy() {
        return this.getV3V5String(HOME_APP_AD_EXPIRE_STRATEGY, BROWSER_V2_HOME_APP_AD_EXPIRE_STRATEGY, "");
    }

    public boolean getHomeAppAdRequestType() {
        // Only exactly 1 yields true; the default 0 and any other number yield false.
        int type = this.getV3V5Int(HOME_APP_AD_REQUEST_TYPE, BROWSER_V2_HOME_APP_AD_REQUEST_TYPE, 0);
        if (type == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getHomeAppAdCheckFb() {
        // Unlike the request type, the default here is 1, so the check is on unless a source sets
        // another value.
        int type = this.getV3V5Int(HOME_APP_AD_CHECK_FB_APP_ENABLE, BROWSER_V2_HOME_APP_AD_CHECK_FB_APP_ENABLE, 1);
        if (type == 1) {
            return true;
        } else {
            return false;
        }
    }

    public int getHomeAppSecondAdRequestTime() {
        // Returned without a range check, so negative or very large values pass straight to the
        // caller.
        int time = this.getV3V5Int(HOME_APP_SECOND_AD_REQUEST_TIME, BROWSER_V2_HOME_APP_SECOND_AD_REQUEST_TIME, 0);
        return time;
    }

    public int getHomeAppLayoutABTestEnable() {
        // Values outside 0..1 collapse to 0, e.g. 2 becomes 0.
        int type = this.getV3V5Int(HOME_APP_AD_SHOW_LAYOUT, BROWSER_V2_HOME_APP_AD_SHOW_LAYOUT, 0);
        if (type > 1 || type < 0) {
            type = 0;
        }
        return type;
    }

    public int getHomeAppAdSlidePoolSize() {
        // Only 1, 2 or 3 are kept; 0, negatives and anything above 3 become 3, e.g. 5 becomes 3.
        int size = this.getV3V5Int(HOME_APP_AD_SLIDER_POOL_SIZE, BROWSER_V2_HOME_APP_AD_SLIDER_POOL_SIZE, 3);
        if (size > 3 || size <= 0) {
            size = 3;
        }
        return size;
    }

    /**
     * 获取LONG值，以秒为单位.
     */
    public long getV3V5LongSecond(String key, String v5Key, long defValue) {
        // The local value, or defValue when unset, is passed as the default of the remote lookup;
        // the result is scaled to milliseconds, so 30 gives 30000.
        long value = getLong(key, defValue);
        value = remoteConfig.getLong(context, v5Key, value);

        return value * 1000;
    }

    /**
     * 获取LONG值，以时为单位.
     */
    public long getV3V5LongHour(String key, String v5Key, long defValue) {
        // Same layering, scaled from hours to milliseconds: 2 gives 2 * 3600 * 1000 = 7200000.
        long value = getLong(key, defValue);
        value = remoteConfig.getLong(context, v5Key, value);

        return value * 3600 * 1000;
    }

    /**
     * 获取INT值.
     */
    public int getV3V5Int(String key, String v5Key, int defValue) {
        // Local int read first and passed as the default to the remote int lookup; no range check
        // here, so callers clamp.
        int value = getInt(key, defValue);
        value = remoteConfig.getInt(context, v5Key, value);
        return value;
    }

    /**
     * 获取String值.
     */
    public String getV3V5String(String key, String v5Key, String defValue) {
        // Goes through the local getString above, so an empty local value is replaced by defValue
        // before the remote lookup.
        String value = getString(key, defValue);
        value = remoteConfig.getString(context, v5Key, value);
        return value;
    }

    /**
     * 解析策略.先根据新老用户开关，获取这台设备的本地策略，
     * 然后交给云端配置，用新旧两个云端key来解析.
     */
    public String getV3V5Strategy(String localKey, String newKey, String onlineOldKey, String onlineNewKey, String defValue) {
        //根据是新用户还是老用户选用哪一个Key
        boolean isNewUser = SafeBrowserInitConfig.IS_NEW_USER;
        // The local strategy comes from newKey for new users and localKey otherwise, both read
        // through StarkConfigUtils against this prop file, and it becomes the fallback for the
        // remote lookup.
        String localOldStategy = isNewUser ? StarkConfigUtils.getSourceStrategyString(this, newKey, defValue) : StarkConfigUtils.getSourceStrategyString(this, localKey, defValue);
        String value = remoteConfig.getSourceStrategyString(context, onlineOldKey, onlineNewKey, localOldStategy);
        return value;
    }
}
