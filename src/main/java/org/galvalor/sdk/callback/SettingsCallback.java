package org.galvalor.sdk.callback;

/**
 * The host opens its settings screen when the battery locker's settings are asked for.
 */
public interface SettingsCallback {
    void onOpenSettings();
}
