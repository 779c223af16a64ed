package org.galvalor.notification.box.callback;

/**
 * Receives the notification box's statistics events.
 */
public interface NotifyBoxStatCallback {
    void onStat(int value);
}
