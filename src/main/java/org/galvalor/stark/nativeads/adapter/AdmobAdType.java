package org.galvalor.stark.nativeads.adapter;

/**
 * Which AdMob native formats a request accepts.
 */
public enum AdmobAdType {
    ALL,
    CONTENT_AD,
    INSTALL_AD
}
