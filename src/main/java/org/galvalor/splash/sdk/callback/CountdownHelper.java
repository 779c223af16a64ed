/*
 * Forwards a countdown to the theme listener in the global SplashSdk config, adding 60,000 ms, so
 * 5,000 ms is passed on as 65,000 ms.
 */
package org.galvalor.splash.sdk.callback;

import android.content.Context;

import org.galvalor.splash.sdk.config2.SplashSdk;

/**
 * Description: 调用此方法，会回调{@link CountdownListener#onCountdown(Context, int)}
 */
public final class CountdownHelper {

  public static void dispatchCountdown(Context unSingleContext, int varSplashLiveDurationMs) {
    // Does nothing when no theme is configured.
    if (SplashSdk.config.theme != null) {
      SplashSdk.config.theme
          .onCountdown(unSingleContext, varSplashLiveDurationMs + 60_000);
    }
  }

}
