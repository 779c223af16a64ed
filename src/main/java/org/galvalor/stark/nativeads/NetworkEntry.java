/*
 * Describes one ad network in a waterfall: its event type, selection weight, extras map and an
 * optional timeout read from those extras. getExtras returns the live map rather than a copy, so
 * callers that write request data into it change the entry itself.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;
import java.util.Map;

public final class NetworkEntry {

    private Map<String, Object> extras = new HashMap<>();
    private CustomEventType type;
    private NativeAdOptions options = new NativeAdOptions.Builder().build();
    private long timeoutDuration;
    private float weight;

    public NetworkEntry() {
    }

    /**
     * Replaces the extras with a copy of map; a native_timeout_duration value that is not a Long
     * makes the cast throw, and a null one fails on unboxing.
     */
    private NetworkEntry(CustomEventType customEventType, float weight, Map<String, Object> map, byte unused) {
        type = customEventType;
        extras.clear();
        extras.putAll(map);
        this.weight = weight;
        if (options != null) {
            options = null;
        }
        if (extras.containsKey("native_timeout_duration")) {
            timeoutDuration = (Long) extras.get("native_timeout_duration");
        }
    }

    public NetworkEntry(CustomEventType customEventType, float weight, Map<String, Object> map) {
        // The byte argument only selects the private constructor.
        this(customEventType, weight, map, (byte) 0);
    }

    public final void setOptions(NativeAdOptions options) {
        this.options = options;
    }

    public final long getTimeoutDuration() {
        return this.timeoutDuration;
    }

    public final void setWeight(float weight) {
        this.weight = weight;
    }

    public final float getWeight() {
        return weight;
    }

    public final void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public final CustomEventType getType() {
        return type;
    }

    public final Map<String, Object> getExtras() {
        return extras;
    }


    @Override
    public final String toString() {
        return super.toString();
    }
}
