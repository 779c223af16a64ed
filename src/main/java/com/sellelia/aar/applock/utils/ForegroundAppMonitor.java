package com.sellelia.aar.applock.utils;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app in front, read from the usage-stats events once a second while anyone listens. Listeners
 * hear of each change of the front app; this app coming to the front is told apart.
 */
public final class ForegroundAppMonitor {
    private static final long INTERVAL_MILLIS = 1000;
    private static ForegroundAppMonitor instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private String foregroundPackage;
    private long lastQueryTime;

    public interface Listener {
        void onForegroundChanged(ComponentName component);

        void onSelfForeground();
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            check();
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    private ForegroundAppMonitor(Context context) {
        this.context = context;
    }

    public static synchronized ForegroundAppMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ForegroundAppMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                handler.post(poll);
            }
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            handler.removeCallbacks(poll);
        }
    }

    /**
     * The first look goes an hour back to find the app in front; later ones start where the last
     * ended. Without usage access the query finds nothing and nobody hears anything.
     */
    private void check() {
        UsageStatsManager usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        long begin = lastQueryTime == 0 ? now - 60 * 60 * 1000 : lastQueryTime;
        lastQueryTime = now;
        if (usageStats == null) {
            return;
        }
        UsageEvents events = usageStats.queryEvents(begin, now + 1);
        if (events == null) {
            return;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        ComponentName front = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                front = new ComponentName(event.getPackageName(),
                        event.getClassName() != null ? event.getClassName() : "");
            }
        }
        if (front == null || front.getPackageName().equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = front.getPackageName();
        boolean self = foregroundPackage.equals(context.getPackageName());
        for (Listener listener : listeners) {
            if (self) {
                listener.onSelfForeground();
            } else {
                listener.onForegroundChanged(front);
            }
        }
    }
}
