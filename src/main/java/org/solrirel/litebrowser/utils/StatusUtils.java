package org.solrirel.litebrowser.utils;

/**
 * Process-wide state of the lite browser: speed mode (images blocked while a page loads) and
 * whether a privacy-box password is set.
 */
public class StatusUtils {
    public static boolean mSpeedModeStatus = false;
    public static boolean mSettedPassword = false;
}
