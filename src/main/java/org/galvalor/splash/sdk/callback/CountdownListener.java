/*
 * Callback for the splash countdown, given a context and a remaining duration in milliseconds.
 */
package org.galvalor.splash.sdk.callback;

import android.content.Context;

public interface CountdownListener {

  void onCountdown(Context unSinglecontext, int remainingDurationMs);

}
