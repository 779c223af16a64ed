package org.welmero.stats;

import android.os.Bundle;

public final class StatsParams {

    public static Bundle updateResult(String appId, int result, long costTime, int packages,
            boolean selfFound, int removals) {
        Bundle bundle = new Bundle();
        bundle.putString("app_id_s", appId);
        bundle.putLong("result_l", result);
        bundle.putLong("cost_time_l", costTime);
        bundle.putLong("packages_l", packages);
        bundle.putString("self_found_s", String.valueOf(selfFound));
        bundle.putLong("removals_l", removals);
        return bundle;
    }
}
