package org.galvalor.stark.interstitial;

import java.util.Map;

/**
 * One network of an interstitial load: its adapter type, its weight in the load order and the
 * extras handed to the adapter's load.
 */
public class InterstitialNetwork {
    private final CustomEventType type;
    private float weight;
    private final Map<String, Object> extras;

    public InterstitialNetwork(CustomEventType type, float weight, Map<String, Object> extras) {
        this.type = type;
        this.weight = weight;
        this.extras = extras;
    }

    public CustomEventType getType() {
        return type;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * The load's request id reaches the adapter as its "session_id" extra, unless one is set.
     */
    public void setRequestId(String requestId) {
        if (!extras.containsKey("session_id")) {
            extras.put("session_id", requestId);
        }
    }
}
