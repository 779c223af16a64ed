package com.cards;

import android.content.Context;

import com.cards.bean.CardsAdSourceSort;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetworks;

/**
 * Stand-in for the Cards ad-source sorting service. It is off until a test turns it on. Without
 * its server there is no better order, so a sort, answered on the main looper, keeps the unit's
 * strategy as given and is remembered for later synchronous lookups.
 */
public final class UntimeCards {
    private static boolean enabled;
    private static final Map<String, String> sorted = new HashMap<>();

    public static void init(Context context) {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static synchronized CardsAdSourceSort getAdSourceSort(CardsAdSourceSort request) {
        String strategy = sorted.get(request.unitId);
        if (strategy == null) {
            return null;
        }
        CardsAdSourceSort result = new CardsAdSourceSort();
        result.unitId = request.unitId;
        result.sourceStrategy = strategy;
        return result;
    }

    public static void loadAdSourceSort(final CardsAdSourceSort request, final AdSourceSortCallback callback) {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (request.sourceStrategy == null) {
                    callback.onFailure();
                    return;
                }
                synchronized (UntimeCards.class) {
                    sorted.put(request.unitId, request.sourceStrategy);
                }
                callback.onSuccess(getAdSourceSort(request));
            }
        });
    }
}
