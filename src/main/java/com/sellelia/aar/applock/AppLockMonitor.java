package com.sellelia.aar.applock;

import android.content.ComponentName;
import android.content.Context;

import com.sellelia.aar.applock.activity.AppLockPasswordActivity;
import com.sellelia.aar.applock.prefs.LockStore;
import com.sellelia.aar.applock.trial.TrialTimer;
import com.sellelia.aar.applock.utils.ForegroundAppMonitor;

/**
 * Shows the lock screen when a locked app comes to the front. An app unlocked for a while is
 * locked again once another app takes the front.
 */
public final class AppLockMonitor implements ForegroundAppMonitor.Listener {
    public final Context context;
    private String lastPackage;

    public AppLockMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void onForegroundChanged(ComponentName component) {
        String packageName = component.getPackageName();
        if (lastPackage != null && !lastPackage.equals(packageName)) {
            LockStore.unmarkTempUnlocked(lastPackage);
        }
        lastPackage = packageName;
        if (!TrialTimer.isTimeValid(context)) {
            return;
        }
        AppLockCore core = AppLockCore.get(context);
        if (core.getLockStore().isLocked(packageName) && core.getLockPolicy().needsUnlock(packageName)) {
            AppLockPasswordActivity.startLock(context, packageName);
        }
    }

    /**
     * The lock screen is this app: the app behind it stays the last one.
     */
    @Override
    public void onSelfForeground() {
    }
}
