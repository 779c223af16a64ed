package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in, not an ad network: bookkeeping shared by the ad-network and tracker SDK stand-ins in
 * stubs/sdk. Every stand-in answers on the main looper; a test may switch a network to no-fill;
 * impressions and clicks are counted per placement.
 */
public final class AdNetworks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> noFill = new HashSet<>();
    private static final Map<String, Integer> impressions = new HashMap<>();
    private static final Map<String, Integer> clicks = new HashMap<>();

    private AdNetworks() {
    }

    /** Makes the named network ("admob", "inmobi", ...) answer every load with its no-fill error. */
    public static synchronized void setNoFill(String network, boolean fail) {
        if (fail) {
            noFill.add(network);
        } else {
            noFill.remove(network);
        }
    }

    public static synchronized boolean isNoFill(String network) {
        return noFill.contains(network);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static synchronized void countImpression(String placementId) {
        impressions.put(placementId, impressions(placementId) + 1);
    }

    public static synchronized void countClick(String placementId) {
        clicks.put(placementId, clicks(placementId) + 1);
    }

    public static synchronized int impressions(String placementId) {
        Integer n = impressions.get(placementId);
        return n == null ? 0 : n;
    }

    public static synchronized int clicks(String placementId) {
        Integer n = clicks.get(placementId);
        return n == null ? 0 : n;
    }

    /** Forgets the switches and counts, as a fresh process would. */
    public static synchronized void reset() {
        noFill.clear();
        impressions.clear();
        clicks.clear();
    }
}
