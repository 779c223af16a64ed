/*
 * Singleton holder for the notify clean ad settings, built over the notify_clean_ads.prop property
 * source with a V5RemoteConfig for remote overrides. It names the property keys and placement ids
 * used by the loaders and the factory. Its boolean helpers resolve a local integer through a
 * remote key and treat only 1 as on. resetInstance swaps in a new instance, which callers see when
 * they fetch the instance again, while references they already hold keep the old one.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.v5helper.lib.V5RemoteConfig;

public class NotifyCleanAdsProp extends BasicProp {
    public Context context;
    private static volatile NotifyCleanAdsProp instance;

    /**
     * Double-checked creation on the volatile field; later calls ignore their argument.
     */
    public static NotifyCleanAdsProp getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyCleanAdsProp.class) {
                if (instance == null) {
                    instance = new NotifyCleanAdsProp(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public V5RemoteConfig remoteConfig;
    private NotifyCleanAdsProp(Context context) {
        super(context, "notify_clean_ads.prop");
        this.context = context.getApplicationContext();
        remoteConfig = new V5RemoteConfig();
    }

    /**
     * Unlike getInstance, this always builds a new instance, even when one exists.
     */
    public static void resetInstance(Context context) {
        synchronized (NotifyCleanAdsProp.class) {
            instance = new NotifyCleanAdsProp(context.getApplicationContext());
        }
    }

    /**
     * Preload switch read by NotifyCleanPresenter, default 1.
     */
    public static final String NOTIFY_CLEAN_AD_PRE_ENABLE = "notify.clean.notify.ad_pre_enable";
    public static final String NATIVE_RECOMMEND_REQUEST_TYPE = "notify.clean.recommend_request_type";//推荐api顺序请求/并行请求 0/1
    public static final String NATIVE_RECOMMEND_BEST_WAIT = "notify.clean.recommend_best_waiting_time";//推荐api广告最长等待时间
    public static final String NATIVE_RECOMMEND_TIMEOUT = "notify.clean.recommend_timeout";//推荐api广告超时时间
    public static final String NATIVE_RECOMMEND_STRATEGY = "notify.clean.recommend_strategy";//推荐api广告排序策略

    /**
     * Family recommend switch; FamilyRecommendAdLoader reads it with a default of 0.
     */
    public static final String MAKE_FLOW_RECOMMEND_ENABLE = "notify.clean.make.flow.recommend_enable";

    /**
     * These three keys form the factory's fallback chain for card ad sources:
     * NATIVE_AD_SOURCE_STRATEGY first, then AD_SOURCE_STRATEGY, then AD_SOURCE_STRATEGY2.
     */
    protected static final String AD_SOURCE_STRATEGY = "stark.ad.source.strategy";
    public static final String AD_SOURCE_STRATEGY2 = "notify.clean.ad.source.strategy";
    public static final String NATIVE_AD_SOURCE_STRATEGY = "notify.clean.ad.sources.strategy";

    //插页广告配置
    public static final String INTERSTITIAL_AD_SOURCE_STRATEGY = "notify.clean.interstitial.str";
    public static final String INTERSTITIAL_BEST_WAITING_TIME = "notify.clean.interstitial.best.wait.time.s";
    public static final String INTERSTITIAL_REQUEST_TYPE = "notify.clean.interstitial.request.type";
    public static final String INTERSTITIAL_AD_SOURCE_TIMEOUT = "notify.clean.interstitial.str.timeout.s";
    public static final String INTERSTITIAL_AD_TIME_STRATEGY = "notify.clean.interstitial.expired.time.str";

    public final boolean isFlowEnabled() {
        // Defaults to on. For example, a remote value of 0 gives false, while an unset remote
        // value keeps the local 1 and gives true.
        int key = getInt("notify.clean.style.flow.enable", 1);
        return remoteConfig.getInt(context,SYOA,key) == 1;
    }

    public final boolean isEnabled() {
        // Same rule as isFlowEnabled: the local "enable" value of 1 is kept unless the property or
        // remote key supplies something else.
        int key = getInt("enable", 1);
        return remoteConfig.getInt(context,QAN,key) == 1;
    }

    public final String getStringOrDefault(String key, String defValue) {
        String value = get(key);
        // Both null and empty values fall back to defValue.
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    /**
     * The factory matches these exact strings to choose its option branch.
     */
    public static final String NATIVE_AD_ID_FOR_RECOMMEND = "M-NotiCleanFull-FamilyRecom-0026";

    public static final String NATIVE_AD_ID_FOR_FLOW_CARD = "M-NotiCleanFull-S-0025";
    public static final String NATIVE_AD_ID_FOR_CLEAN_CARD = "M-NotiCleaner-S-0013";

    private static final String QAN = "QaNbJn5";
    private static final String SYOA = "SYoApW";

    /**
     * Read only in the factory's card branch, default 1.
     */
    public static final String NATIVE_AD_CHECK_FB = "stark.check.fb.app.enable";

}
