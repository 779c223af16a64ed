package com.taldario.loadingpage.battery;

/**
 * A value the animation shares between its parts.
 */
public final class ValueHolder<T> {
    private T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
