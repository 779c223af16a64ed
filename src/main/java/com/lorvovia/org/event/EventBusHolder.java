/*
 * Gives the app one shared EventBus, created along with the holder on the first getInstance call,
 * which is synchronized for concurrent first calls.
 */
package com.lorvovia.org.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 统一管理事件Bus
 */
public final class EventBusHolder {
    public EventBus bus = new EventBus();

    /**
     * 当前唯一实例
     */
    private static EventBusHolder instance;

    private EventBusHolder() {}

    public static synchronized EventBusHolder getInstance() {
        if (instance == null) {
            instance = new EventBusHolder();
        }
        return instance;
    }
}
