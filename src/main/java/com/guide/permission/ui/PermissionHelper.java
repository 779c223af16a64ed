package com.guide.permission.ui;

import android.content.Context;

import com.obvabex.accessibility.monitor.AccessibilityMonitor;

/**
 * Sends the user to the accessibility settings to grant the permission a guide card asks for.
 */
public final class PermissionHelper {
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public void requestPermission() {
        context.startActivity(AccessibilityMonitor.getSettingsIntent());
    }
}
