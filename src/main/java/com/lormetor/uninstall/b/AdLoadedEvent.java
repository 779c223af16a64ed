package com.lormetor.uninstall.b;

/**
 * Posted on the EventBus when the uninstall-clean ad has loaded.
 */
public final class AdLoadedEvent {
}
