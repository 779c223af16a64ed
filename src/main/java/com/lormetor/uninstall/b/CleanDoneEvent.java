package com.lormetor.uninstall.b;

/**
 * Posted on the EventBus when the cleaning step is over.
 */
public final class CleanDoneEvent {
}
