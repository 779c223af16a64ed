package org.galvalor.stark.reward;

import android.content.Context;

import org.galvalor.stark.reward.registry.AdapterRegistry;

final class RewardAdapterLoader {

    /**
     * Every failure path calls listener.onRewardAdError before returning null: a lookup that throws, a
     * missing or unsupported adapter, or a load that throws. A null placement or one without a
     * network looks up an empty class name. A null returned by load itself is passed through
     * without an error.
     */
    public static RewardAdapter createAdapter(Context context, RewardPlacement placement, RewardAdapter.Listener listener) {
        RewardAdapter adapter = null;
        try {
            adapter = AdapterRegistry.find(placement != null && placement.network != null ? placement.network.adapterClassName : "");
        } catch (Exception e) {
            listener.onRewardAdError(RewardError.REWARD_ADAPTER_NOT_FOUND);
            return null;
        }

        try {
            if (adapter == null || !adapter.isSupported()) {
                listener.onRewardAdError(RewardError.REWARD_ADAPTER_NOT_FOUND);
                adapter = null;
            } else {
                adapter = adapter.loadAd(context, placement.extras, listener);
            }
        } catch (Exception e) {
            listener.onRewardAdError(RewardError.UNSPECIFIED);
            adapter = null;
        }

        return adapter;
    }
}
