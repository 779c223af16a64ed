package com.plugin.host;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/**
 * The services not to redirect to a stub: those the host's manifest declares itself (the stubs
 * among them).
 */
public final class ComponentFilter {
    public static boolean isFiltered(String className) {
        try {
            HummingBird.getContext().getPackageManager().getServiceInfo(
                    new ComponentName(HummingBird.getContext(), className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
