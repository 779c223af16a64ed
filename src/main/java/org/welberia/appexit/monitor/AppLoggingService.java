package org.welberia.appexit.monitor;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import org.bridevo.sharedpref.SharedPref;
import org.welberia.appexit.prefs.AppExitPrefs;

/**
 * The app-exit monitor: while it runs, it reads the usage events every few seconds and keeps the
 * last app the user left ("last_exit_package", "last_exit_time").
 */
public final class AppLoggingService extends Service {
    static final long CHECK_INTERVAL = 5000L;
    private final Handler handler = new Handler();
    private long lastCheck;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            logExits();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lastCheck = System.currentTimeMillis();
        handler.postDelayed(check, CHECK_INTERVAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    void logExits() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = usm == null ? null : usm.queryEvents(lastCheck, now);
        lastCheck = now;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND
                    && !getPackageName().equals(event.getPackageName())) {
                SharedPref.setStringVal(this, "app_exit_shared_prefs", "last_exit_package", event.getPackageName());
                AppExitPrefs.setLong(this, "last_exit_time", event.getTimeStamp());
            }
        }
    }
}
