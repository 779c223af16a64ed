package com.sellelia.aar.applock;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app lock's open screens, which close when the screen goes off, and picks the window
 * type of its overlays.
 */
public final class AppLockManager {
    private static final AppLockManager instance = new AppLockManager();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppLockManager getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity, String packageName) {
        activities.remove(activity);
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }

    /**
     * An overlay over other apps: from API 26 the only allowed type; before, a phone window when
     * it takes input and a toast window otherwise.
     */
    public int getWindowType(boolean focusable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return focusable ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
    }
}
