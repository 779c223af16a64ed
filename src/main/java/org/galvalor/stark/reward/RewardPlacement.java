package org.galvalor.stark.reward;

import java.util.Map;

/**
 * One network of a rewarded-video load: its network, its weight in the load order (below 0 until
 * given one) and the extras handed to the adapter's load.
 */
public class RewardPlacement {
    public RewardNetwork network;
    public Map<String, Object> extras;
    public float weight = -1;
    public String requestId;

    public RewardPlacement(RewardNetwork network, Map<String, Object> extras) {
        this.network = network;
        this.extras = extras;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
