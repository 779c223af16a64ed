package com.mnt;

/**
 * Stand-in for the Mnt (Bat) ad SDK: why a load failed.
 */
public enum AdError {
    SERVER_ERROR,
    NO_OFFERS,
    NO_APPKEY,
    NO_MATERIAL,
    ALL_ADS_COMSUMED,
    NO_NETWORK,
    ADDISPLAYSTYLE_REQUIRED
}
