package org.galvalor.stark.nativeads.impression;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches ad views on the main looper and records an ad's impression once its view has shown at
 * least the ad's minimum share of its area for the ad's minimum time.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, ImpressionInterface> trackedViews = new WeakHashMap<>();
    private final Map<View, Long> visibleSince = new WeakHashMap<>();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkViews();
        }
    };

    public ImpressionTracker(View rootView) {
    }

    public void addView(View view, ImpressionInterface ad) {
        if (view == null || ad == null || ad.isImpressionRecorded()) {
            return;
        }
        trackedViews.put(view, ad);
        visibleSince.remove(view);
        schedule();
    }

    public void clear() {
        trackedViews.clear();
        visibleSince.clear();
        handler.removeCallbacks(check);
    }

    public void destroy() {
        clear();
    }

    private void schedule() {
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    private void checkViews() {
        long now = SystemClock.uptimeMillis();
        Iterator<Map.Entry<View, ImpressionInterface>> it = trackedViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, ImpressionInterface> entry = it.next();
            View view = entry.getKey();
            ImpressionInterface ad = entry.getValue();
            if (ad.isImpressionRecorded()) {
                it.remove();
            } else if (!isVisible(view, ad.getImpressionMinPercentageViewed())) {
                visibleSince.remove(view);
            } else {
                Long since = visibleSince.get(view);
                if (since == null) {
                    visibleSince.put(view, now);
                } else if (now - since >= ad.getImpressionMinTimeViewed()) {
                    ad.setImpressionRecorded();
                    ad.recordImpression(view);
                    it.remove();
                }
            }
        }
        if (!trackedViews.isEmpty()) {
            schedule();
        }
    }

    private static boolean isVisible(View view, int minPercentage) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long total = (long) view.getWidth() * view.getHeight();
        return total > 0 && 100L * rect.width() * rect.height() >= (long) minPercentage * total;
    }
}
