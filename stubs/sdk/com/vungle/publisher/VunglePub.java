package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.AdNetworks;

/**
 * Stand-in for the Vungle 5 SDK: after a start on the main looper each placement becomes
 * playable, unless a test switched "vungle" to no-fill; playing an ad starts it, counts its
 * impression and ends it as a successful view.
 */
public final class VunglePub {
    private static VunglePub instance;
    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> playable = new HashSet<>();

    public static synchronized VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void init(Context context, String appKey, final String[] placements, final VungleInitListener listener) {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
                boolean available = !AdNetworks.isNoFill("vungle");
                for (String placement : placements) {
                    if (available) {
                        playable.add(placement);
                    }
                    for (VungleAdEventListener l : new ArrayList<>(listeners)) {
                        l.onAdAvailabilityUpdate(placement, available);
                    }
                }
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public void playAd(String placementId, AdConfig config) {
        List<VungleAdEventListener> current = new ArrayList<>(listeners);
        if (!playable.remove(placementId)) {
            for (VungleAdEventListener l : current) {
                l.onUnableToPlayAd(placementId, "not playable");
            }
            return;
        }
        AdNetworks.countImpression(placementId);
        for (VungleAdEventListener l : current) {
            l.onAdStart(placementId);
            l.onAdEnd(placementId, true, false);
        }
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(VungleAdEventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }
}
