package com.sellelia.aar.applock.prefs;

import android.os.RemoteException;

import com.sellelia.aar.applock.AppLockBinder;

/**
 * Temporary unlocks asked for by the app itself (a settings page it opens, its home screen), sent
 * to the app lock's service.
 */
public final class TempUnlockRegistry {

    public static void allowPackage(String packageName) {
        try {
            AppLockBinder.getService().allowPackage(packageName);
        } catch (RemoteException e) {
        }
    }

    public static void markTempUnlocked(String packageName) {
        allowPackage(packageName);
    }

    public static void reset() {
        try {
            AppLockBinder.getService().resetTempUnlocked();
        } catch (RemoteException e) {
        }
    }
}
