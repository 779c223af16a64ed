/*
 * Carries an arbitrary item on the shared event bus. The public constructor is the only way to
 * build one and always passes a null extra, so every instance has eventId 8 and a null itemExtra.
 */
package com.lorvovia.org.event;

/**
 * 通用事件
 */
public final class BusEvent {
    public final int eventId;

    public final Object item;
    public final Object itemExtra;

    public BusEvent(Object item) {
        this(item, null);
    }

    private BusEvent(Object item, Object itemExend) {
        this.eventId = 8;
        this.item = item;
        this.itemExtra = itemExend;
    }

    @Override
    public final String toString() {
        return "ApusEvent{"
                + "id="
                + this.eventId
                + "item="
                + this.item
                + "itemExtra="
                + this.itemExtra
                + "}";
    }
}
