package com.applovin.api;

/**
 * Stand-in for AppLovin's native ad API: a failed load. 14 is no fill.
 */
public final class AdError {
    public static final int NO_FILL = 14;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
