package org.dions.zurich;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import standin.AdNetworks;

/**
 * Stand-in for the Zurich offer library: an update fills a placement's offer list with one plain
 * app named after the placement (none when a test switched "zurich" to no-fill); the list stays
 * fresh for an hour.
 */
public final class ZurichLib {
    private static final long OFFER_TTL_MS = 60 * 60 * 1000L;
    private static ZurichLib instance;
    private final Map<String, AdvertisingProfile> offers = new HashMap<>();

    public static synchronized ZurichLib getInstance(Context context) {
        if (instance == null) {
            instance = new ZurichLib();
        }
        return instance;
    }

    public synchronized AdvertisingProfile getCachedOffers(int source, int placement, int category) {
        return offers.get(source + "/" + placement + "/" + category);
    }

    public FutureTask<AdvertisingProfile> updateOfferList(final int source, final int placement, final int category) {
        FutureTask<AdvertisingProfile> task = new FutureTask<>(new Callable<AdvertisingProfile>() {
            @Override
            public AdvertisingProfile call() {
                AdvertisingProfile profile = new AdvertisingProfile(System.currentTimeMillis() + OFFER_TTL_MS);
                if (!AdNetworks.isNoFill("zurich")) {
                    AppDownloadInfo app = new AppDownloadInfo();
                    app.packageName = "offer." + source + "." + placement;
                    app.title = String.valueOf(source);
                    app.description = "";
                    app.iconUrl = "";
                    app.clickUrl = "click:" + app.packageName;
                    app.impressionUrl = "impression:" + app.packageName;
                    profile.appList.add(app);
                }
                synchronized (ZurichLib.this) {
                    offers.put(source + "/" + placement + "/" + category, profile);
                }
                return profile;
            }
        });
        task.run();
        return task;
    }
}
