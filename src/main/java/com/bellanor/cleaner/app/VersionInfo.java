package com.bellanor.cleaner.app;

/**
 * The app's full version ("version.build"), set by BoosterApplication at start.
 */
public final class VersionInfo {
    public static String versionName;
}
