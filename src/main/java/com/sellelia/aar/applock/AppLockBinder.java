package com.sellelia.aar.applock;

import android.content.Context;
import android.os.IBinder;

import com.sellelia.aar.applock.prefs.LockStore;

/**
 * The binder the host's BinderManager hands out under "key_applock": temporary unlocks kept in
 * this process's LockStore.
 */
public final class AppLockBinder extends IAppLockService.Stub {
    private static AppLockBinder binder;
    private static IAppLockService service;

    public static synchronized IBinder getBinder(Context context) {
        if (binder == null) {
            binder = new AppLockBinder();
        }
        return binder;
    }

    public static void setService(IAppLockService appLockService) {
        service = appLockService;
    }

    /**
     * The service the host handed on, else this process's own binder.
     */
    public static IAppLockService getService() {
        return service != null ? service : (IAppLockService) getBinder(null);
    }

    @Override
    public void allowPackage(String packageName) {
        LockStore.markTempUnlocked(packageName);
    }

    @Override
    public void resetTempUnlocked() {
        LockStore.clearTempUnlocked();
    }
}
