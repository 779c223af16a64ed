/*
 * Keeps two sets. The first holds relocked package names, loaded lazily from a comma-joined
 * preference and cached in memory. The second holds temporarily unlocked packages for the session
 * only and is never saved. The first set is used only when the int preference key_relock_options
 * is nonzero. When it is zero, lockApp and resetRelock do nothing and needsUnlock returns true.
 */
package com.sellelia.aar.applock.prefs;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import org.bridevo.sharedpref.SharedPref;

/**
 * Holds which apps are locked and whether they have been temporarily unlocked
 * during the current session.
 */
public final class LockStore {

    private static Set<String> lockedApps = null;
    private static final Set<String> tempUnlocked = new HashSet<String>();

    /**
     * Loads only once. A missing or empty stored value gives an immutable empty set, which is
     * copied into a HashSet so it can be added to.
     */
    private static void loadLockedApps(Context context) {
        if (lockedApps == null) {
            Set<String> saved = SetPrefs.loadStringSet(
                    context, "locked_apps", "temp_locked_appstemp_sh_perf");
            lockedApps = new HashSet<String>();
            if (saved != null) {
                lockedApps.addAll(saved);
            }
        }
    }

    private static boolean isLocked(Context context, String packageName) {
        loadLockedApps(context);
        return lockedApps.contains(packageName);
    }

    public static void lockApp(Context context, String packageName) {
        if (AppPrefs.getInt(context, "key_relock_options", 0) != 0) {
            loadLockedApps(context);
            if (!isLocked(context, packageName)) {
                lockedApps.add(packageName);
                SetPrefs.saveStringSet(context, "locked_apps",
                        "temp_locked_appstemp_sh_perf", lockedApps);
            }
        }
    }

    public static void resetRelock(Context context) {
        if (AppPrefs.getInt(context, "key_relock_options", 0) != 0) {
            SharedPref.remove(context, "temp_locked_appstemp_sh_perf", null);
            if (lockedApps != null) {
                // The cache is cleared too, so later checks do not see packages from before the
                // reset.
                lockedApps.clear();
            }
        }
    }

    /**
     * Example: with relock on and the package in the set, this returns false; with relock off, it
     * returns true for any package.
     */
    public static boolean needsUnlock(Context context, String packageName) {
        boolean checkRelock = AppPrefs.getInt(context, "key_relock_options", 0) != 0;
        return !checkRelock || !isLocked(context, packageName);
    }

    public static boolean isTempUnlocked(String packageName) {
        return tempUnlocked.contains(packageName);
    }

    public static void markTempUnlocked(String packageName) {
        if (!isTempUnlocked(packageName)) {
            tempUnlocked.add(packageName);
        }
    }

    public static void unmarkTempUnlocked(String packageName) {
        tempUnlocked.remove(packageName);
    }

    public static void clearTempUnlocked() {
        tempUnlocked.clear();
    }
}
