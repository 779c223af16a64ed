/*
 * Returns a NativeAdLoader.Builder for a native placement id, with options that depend on which of
 * three groups the id belongs to: the family recommend id, the boost id, or the clean and flow
 * card ids. In each branch a setting is read from a local property with a default, then passed to
 * V5RemoteConfig with that value as fallback. Values kept in seconds are multiplied by 1000 into
 * milliseconds. Callers call build() on the result, and an id outside these groups yields a null
 * builder.
 */
package org.lormetor.notify.clean.ads;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.config.StarkConfigUtils;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;

public final class NativeAdLoaderFactory {

    /**
     * posId must not be null, because equals is called on it.
     */
    public static NativeAdLoader.Builder createBuilder(Context context,
                                                       String posId) {

        NativeAdLoader.Builder builder = null;

        // Both the property singletons and the builders receive the application context.
        Context appCtx = context.getApplicationContext();
        if (posId.equals(NotifyCleanAdsProp.NATIVE_AD_ID_FOR_RECOMMEND)) {
            NotifyCleanAdsProp adsProp = NotifyCleanAdsProp.getInstance(appCtx);
            long timeout = adsProp.getLong(NotifyCleanAdsProp.NATIVE_RECOMMEND_TIMEOUT, 20);
            // The remote value is in seconds as well, so the default of 20 becomes 20000 ms.
            timeout = adsProp.remoteConfig.getLong(adsProp.context, "WsE4Fe", timeout) * 1000;


            adsProp = NotifyCleanAdsProp.getInstance(appCtx);
            // Best waiting time, default 5 seconds, which becomes 5000 ms.
            long bestWait = adsProp.getLong(NotifyCleanAdsProp.NATIVE_RECOMMEND_BEST_WAIT, 5);
            bestWait = adsProp.remoteConfig.getLong(adsProp.context, "THZzck7", bestWait) * 1000;

            adsProp = NotifyCleanAdsProp.getInstance(appCtx);
            // An unset or empty local strategy becomes an empty string before the remote override.
            String adStrategy = adsProp.getStringOrDefault(NotifyCleanAdsProp.NATIVE_RECOMMEND_STRATEGY, "");
            adStrategy = adsProp.remoteConfig.getString(adsProp.context, "MGdg43U", adStrategy);

            adsProp = NotifyCleanAdsProp.getInstance(appCtx);
            // The default here is 1 (parallel), unlike the boost and card branches, which default
            // to 0 (sequential).
            int requestType = adsProp.getInt(NotifyCleanAdsProp.NATIVE_RECOMMEND_REQUEST_TYPE, 1);
            boolean parallelRequest = adsProp.remoteConfig.getInt(adsProp.context, "oHBBdbG", requestType) == 1;

            // Recommend ads skip icon and banner preparation; the other two branches turn both on.
            NativeAdOptions.Builder optionBuilder = new NativeAdOptions.Builder();
            builder = new NativeAdLoader.Builder(appCtx, posId)
                    .forNativeAdSourcesByStrategy(adStrategy, timeout)
                    .withNativeAdOptions(optionBuilder.setPrepareBanner(false)
                            .setPrepareIcon(false)
                            .setBestWaitingTime(bestWait)
                            .setParallelRequest(parallelRequest)
                            .build());
        } else if (posId.equals("M-NotifyClean-Ads-Opz-0023")) {

            BoostAdsProp adsProp = BoostAdsProp.getInstance(appCtx);
            long bestWait = adsProp.getLong(BoostAdsProp.BEST_WAITING_TIME_KEY, 5);
            // Default 5 seconds, which becomes 5000 ms.
            bestWait = adsProp.remoteConfig.getLong(adsProp.context, "carmmbO", bestWait) * 1000;


            adsProp = BoostAdsProp.getInstance(appCtx);
            long timeout = adsProp.getLong(BoostAdsProp.AD_RESOURCE_TIMEOUT_KEY, 20);
            // Per-source timeout, default 20 seconds, which becomes 20000 ms.
            timeout = adsProp.remoteConfig.getLong(adsProp.context, "SaXLFkX", timeout) * 1000;


            adsProp = BoostAdsProp.getInstance(appCtx);
            int requestType = adsProp.getInt(BoostAdsProp.REQUEST_TYPE_KEY, 0);
            // Only a resolved value of 1 turns on parallel requests.
            boolean parallelRequest = adsProp.remoteConfig.getInt(adsProp.context, "2bm3eL", requestType) == 1;


            adsProp = BoostAdsProp.getInstance(appCtx);
            // The local source strategy is the fallback for a lookup that uses two remote keys.
            String adSources = StarkConfigUtils.getSourceStrategyString(adsProp, BoostAdsProp.AD_SOURCE_STRATEGY_KEY);
            adSources = adsProp.remoteConfig.getSourceStrategyString(adsProp.context, "7auseJ9", "nauTAQy", adSources);

            adsProp = BoostAdsProp.getInstance(appCtx);
            long expiredTime = adsProp.getLong(BoostAdsProp.AD_EXPIRED_TIME_KEY, 3600);
            // The default of 3600 seconds becomes 3,600,000 ms.
            expiredTime = adsProp.remoteConfig.getLong(adsProp.context, "fh074P", expiredTime) * 1000;

            adsProp = BoostAdsProp.getInstance(appCtx);
            String sourceExpireTime = adsProp.get(BoostAdsProp.AD_SOURCE_EXPIRE_STRATEGY);
            // A null or empty local value is normalised to an empty string before the remote
            // override, the same rule getStringOrDefault applies.
            if (TextUtils.isEmpty(sourceExpireTime)) {
                sourceExpireTime = "";
            }
            sourceExpireTime = adsProp.remoteConfig.getString(adsProp.context, "tG7c9WR", sourceExpireTime);

            // The literal id equals posId in this branch.
            builder = new NativeAdLoader.Builder(appCtx, "M-NotifyClean-Ads-Opz-0023")
                    .forNativeAdSourcesByStrategy(adSources, timeout)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setPrepareIcon(true)
                            .setPrepareBanner(true)
                            .setParallelRequest(parallelRequest)
                            .setBestWaitingTime(bestWait)
                            .setExpiredTime(expiredTime)
                            .setAdSourceExpireTimeStrategy(sourceExpireTime)
                            .build());
        } else if (posId.equals(NotifyCleanAdsProp.NATIVE_AD_ID_FOR_CLEAN_CARD) ||
                posId.equals(NotifyCleanAdsProp.NATIVE_AD_ID_FOR_FLOW_CARD)) {
            NotifyCleanAdsProp adProp = NotifyCleanAdsProp.getInstance(appCtx);
            // Source strategy fallback chain: the card-specific key, then AD_SOURCE_STRATEGY, then
            // AD_SOURCE_STRATEGY2. The first non-empty value wins and is then offered to the
            // remote override.
            String adSources = StarkConfigUtils.getSourceStrategyString(adProp, NotifyCleanAdsProp.NATIVE_AD_SOURCE_STRATEGY);
            if (TextUtils.isEmpty(adSources)) {
                adSources = StarkConfigUtils.getSourceStrategyString(adProp, NotifyCleanAdsProp.AD_SOURCE_STRATEGY);
            }
            if (TextUtils.isEmpty(adSources)) {
                adSources = StarkConfigUtils.getSourceStrategyString(adProp, NotifyCleanAdsProp.AD_SOURCE_STRATEGY2);
            }
            adSources = adProp.remoteConfig.getSourceStrategyString(adProp.context, "MPaX7Xt", "OIY1IE", adSources);

            adProp = NotifyCleanAdsProp.getInstance(appCtx);
            // These literal keys match the BoostAdsProp key strings but are read from
            // NotifyCleanAdsProp's property source.
            long bestWait = adProp.getLong("stark.best.waiting.second", 5);
            bestWait = adProp.remoteConfig.getLong(adProp.context, "9HhkKwV", bestWait) * 1000;


            adProp = NotifyCleanAdsProp.getInstance(appCtx);
            long timeout = adProp.getLong("stark.ad_resource.timeout.second", 20);
            timeout = adProp.remoteConfig.getLong(adProp.context, "0x34w9", timeout) * 1000;


            adProp = NotifyCleanAdsProp.getInstance(appCtx);
            int requestType = adProp.getInt("stark.request.type", 0);
            boolean parallelRequest = adProp.remoteConfig.getInt(adProp.context, "8PcBP4w", requestType) == 1;


            adProp = NotifyCleanAdsProp.getInstance(appCtx);
            int checkFbAppValue = adProp.getInt(NotifyCleanAdsProp.NATIVE_AD_CHECK_FB, 1);
            // Default 1, so the check is on unless a value other than 1 is configured.
            boolean checkFbApp = adProp.remoteConfig.getInt(adProp.context, "gmPjep", checkFbAppValue) == 1;


            adProp = NotifyCleanAdsProp.getInstance(appCtx);
            long expiredTime = adProp.getLong("stark.ad.expired.time.s", 3600);
            // The default of 3600 seconds becomes 3,600,000 ms, the same as in the boost branch.
            expiredTime = adProp.remoteConfig.getLong(adProp.context, "cURcse", expiredTime) * 1000;

            adProp = NotifyCleanAdsProp.getInstance(appCtx);
            String sourceExpireTime = adProp.getStringOrDefault("stark.ad.source.expired.time.m", "");
            sourceExpireTime = adProp.remoteConfig.getString(adProp.context, "bPXB0vk", sourceExpireTime);

            builder = new NativeAdLoader.Builder(appCtx, posId)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setPrepareIcon(true)
                            .setPrepareBanner(true)
                            .setExpiredTime(expiredTime)
                            .setParallelRequest(parallelRequest)
                            .setBestWaitingTime(bestWait)
                            .setCheckFbApp(checkFbApp)
                            .setAdSourceExpireTimeStrategy(sourceExpireTime)
                            .build())
                    .forNativeAdSourcesByStrategy(adSources, timeout);
        }
        // Null when posId matched none of the three groups.
        return builder;
    }
}
