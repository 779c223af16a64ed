package com.renrenor.tools.booster;

/**
 * Build-time switches of the booster app.
 */
public final class AppConfig {
    /** The home list offers the app's tools the user has not tried yet. */
    public static final boolean recommendEnabled = true;
}
