package com.lanvavik.booster.gm.service;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages whose coming to the front does not end a game session: the system's own windows that
 * show over a game (status bar, dialogs, the permission and package installer screens).
 */
final class PackageFilter {
    private static final Set<String> IGNORED = new HashSet<>(Arrays.asList(
            "android",
            "com.android.systemui",
            "com.android.packageinstaller",
            "com.google.android.packageinstaller",
            "com.android.permissioncontroller",
            "com.google.android.permissioncontroller"));

    private PackageFilter() {
    }

    static boolean isIgnored(String packageName) {
        return IGNORED.contains(packageName);
    }
}
