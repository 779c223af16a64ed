/*
 * Builds Glide readiness listeners that record in SplashPrefs, under the caller's key, that a
 * splash image finished loading; markSkipped also sets the shared static skipped flag.
 */
package org.galvalor.splash.sdk.imageload;

import android.content.Context;

import org.galvalor.splash.sdk.prefs2.SplashPrefs;

public final class SplashState {
  /**
   * Process-wide flag set by a markSkipped listener; nothing in this class resets it.
   */
  public static boolean skipped;

  // once the image is loaded, the key is stored as true
  public static ImageReadyTarget.OnReadyListener markCurrentSplashHasImage(final Context context,
      final String currentKey) {
    return new ImageReadyTarget.OnReadyListener() {
      @Override public void onReady() {
        SplashPrefs.setBoolean(context, currentKey, true);
      }
    };
  }

  public static ImageReadyTarget.OnReadyListener markSkipped(final Context context,
      final String currentKey) {
    return new ImageReadyTarget.OnReadyListener() {
      @Override public void onReady() {
        skipped = true;
        SplashPrefs.setBoolean(context, currentKey, true);
      }
    };
  }
}
