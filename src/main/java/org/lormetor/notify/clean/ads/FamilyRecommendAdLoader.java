/*
 * BaseNativeAdLoader subclass for the family recommend placement. Loading is allowed only when the
 * recommend switch resolves to 1. The loader comes from NativeAdLoaderFactory's recommend branch,
 * and each load attempt stores the current time under the recommend ad time preference.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;

import org.lormetor.notify.clean.utils.BoostTimePrefs;
import org.galvalor.stark.nativeads.NativeAdLoader;

public class FamilyRecommendAdLoader extends BaseNativeAdLoader {

    private static FamilyRecommendAdLoader instance;

    public static FamilyRecommendAdLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (FamilyRecommendAdLoader.class) {
                if (instance == null) {
                    // The instance is built from the application context, and later calls ignore
                    // their argument.
                    instance = new FamilyRecommendAdLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private FamilyRecommendAdLoader(Context context) {
        super(context);
    }

    @Override
    protected final boolean isEnabled() {
        NotifyCleanAdsProp prop = NotifyCleanAdsProp.getInstance(context);
        // A local default of 0 keeps the placement off unless the property or its remote override
        // is exactly 1.
        int value = prop.getInt(NotifyCleanAdsProp.MAKE_FLOW_RECOMMEND_ENABLE, 0);
        
        return prop.remoteConfig.getInt(prop.context, "LH8wY3c", value) == 1;
    }

    @Override
    protected final NativeAdLoader createLoader() {
        return NativeAdLoaderFactory.createBuilder(context, NotifyCleanAdsProp.NATIVE_AD_ID_FOR_RECOMMEND).build();
    }

    @Override
    protected final void recordLoadTime() {
        // The base loadAd calls this before its freshness check, so the time is written even when
        // the cached ad is reused.
        BoostTimePrefs.put(context, "sp_key_notify_recommend_ad_time", System.currentTimeMillis());
    }

    @Override
    public final void loadAd() {
        super.loadAd();
    }
}
