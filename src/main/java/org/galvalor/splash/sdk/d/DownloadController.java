package org.galvalor.splash.sdk.d;

/** Set once a download on mobile data is done, so the service starts no further ones. */
public final class DownloadController {
    public static boolean downloadStopped;
}
