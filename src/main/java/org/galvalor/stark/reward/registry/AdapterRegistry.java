package org.galvalor.stark.reward.registry;

import android.text.TextUtils;

import java.lang.reflect.Constructor;

import org.galvalor.stark.reward.RewardAdapter;

/**
 * Creates a network's reward adapter from its class name (RewardNetwork), as
 * CustomEventInterstitialLoader does for interstitials.
 */
public final class AdapterRegistry {

    /**
     * Null for an empty name; throws when the class is missing or is no RewardAdapter.
     */
    public static RewardAdapter find(String className) throws Exception {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Constructor<? extends RewardAdapter> constructor =
                Class.forName(className).asSubclass(RewardAdapter.class).getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
