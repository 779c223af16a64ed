package com.taldario.locker;

/**
 * Holds the callback told when the user leaves the boost result page; null while nobody listens.
 */
public final class BoosterResultHelper {

    public interface Callback {
        void close();
    }

    public static Callback callback;

    public static Callback get() {
        return callback;
    }
}
