/*
 * Resolves the ad source strategy for an ad unit through UntimeCards and tells the caller whether
 * the sources still need sorting. resolveNetworks answers at once in one of two ways. It may
 * return the resolved or default strategy and clear the builder's sort flag. When no result is
 * ready, it instead returns null and fills the builder with the sort flag, timeout and default
 * strategy. loadAds resolves in the background and answers through resultCallback on each callback
 * path, falling back to the request's own strategy.
 */
package org.galvalor.stark.sub;

import android.content.Context;
import android.text.TextUtils;

import com.cards.AdSourceSortCallback;
import com.cards.UntimeCards;
import com.cards.bean.CardsAdSourceSort;

import org.galvalor.stark.netconfig.NetworkHook;
import org.galvalor.stark.nativeads.AdLoaderParameters;

/**
 * 广告源策略解析和排序相关服务
 */
public final class StrategySourceAdapter implements NetworkHook {

    @Override
    public final void initialize(Context context) {
        UntimeCards.init(context);
    }

    /**
     * 根据unitId和默认的广告源字符串解析广告源，可能不会马上解析出来，这种情况当前返回值是null
     * @param builder 如果广告源需要排序，将会把builder的mIsAdSort字段设置为true，源不需要排序会
     *                设置为false
     * @param defaultSourceStr 广告位的广告源网络:priority:baseprice:version,网络:priority:baseprice:version等等
     * @param timeout 需要排序时写入builder的超时时间
     * @return 广告源 网络:priority:baseprice:version，需要排序时为null
     */
    @Override
    public final String resolveNetworks(AdLoaderParameters.Builder builder, String defaultSourceStr, long timeout) {
        String networks = null;
        if (UntimeCards.isEnabled()) {
            final CardsAdSourceSort cardsAdSourceSort = new CardsAdSourceSort();
            cardsAdSourceSort.unitId = builder.mUnitId;
            cardsAdSourceSort.sourceStrategy = defaultSourceStr;

            // A null result means no strategy is ready yet, which is the case that asks the caller
            // to sort.
            final CardsAdSourceSort adSource = UntimeCards.getAdSourceSort(cardsAdSourceSort);
            if (adSource != null) {
                // A result with an empty strategy still counts as resolved: the default string is
                // returned unsorted.
                if (!TextUtils.isEmpty(adSource.sourceStrategy)) {
                    networks = adSource.sourceStrategy;
                } else {
                    networks = defaultSourceStr;
                }
                builder.mIsAdSort = false;
            } else {
                // no resolved ad source, so the ad sources need sorting
                builder.mIsAdSort = true;
                builder.mTimeout = timeout;
                builder.mSourceStrategy = defaultSourceStr;
            }

        } else {
            // service disabled: keep the default sources unsorted
            builder.mIsAdSort = false;
            networks = defaultSourceStr;
        }
        return networks;
    }

    /**
     * 后台解析广告源策略，结果通过回调返回
     * @param data   AdLoaderParameters
     * @param resultCallback 结果回调
     */
    @Override
    public final void loadAds(final AdLoaderParameters data,
                        final ResultCallback resultCallback) {
        final CardsAdSourceSort cardsAdSourceSort = new CardsAdSourceSort();
        cardsAdSourceSort.unitId = data.getUnitId();
        cardsAdSourceSort.sourceStrategy = data.getSourceStrategy();
        UntimeCards.loadAdSourceSort(cardsAdSourceSort,
                new AdSourceSortCallback() {
            @Override
            public void onSuccess(CardsAdSourceSort adSourceSort) {
                // A null result or an empty strategy goes through onFailure, so the callback
                // receives the request's own strategy instead.
                if (adSourceSort != null && !TextUtils.isEmpty(adSourceSort.sourceStrategy)) {
                    resultCallback.onResult(adSourceSort.sourceStrategy);
                } else {
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                resultCallback.onResult(data.getSourceStrategy());
            }
        });
    }
}
