package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK: why an ad failed.
 */
public enum MoPubErrorCode {
    UNSPECIFIED,
    SERVER_ERROR,
    INTERNAL_ERROR,
    NETWORK_INVALID_STATE,
    NETWORK_TIMEOUT,
    NETWORK_NO_FILL,
    NO_FILL,
    NO_CONNECTION,
    ADAPTER_CONFIGURATION_ERROR,
    WARMUP
}
