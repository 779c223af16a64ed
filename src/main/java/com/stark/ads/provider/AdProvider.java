package com.stark.ads.provider;

/**
 * The class the application names to the app lock as its ad class (AppLockConfig.Builder.adClass);
 * the app lock loads its ads through its own managers and reads no member of it.
 */
public final class AdProvider {
}
