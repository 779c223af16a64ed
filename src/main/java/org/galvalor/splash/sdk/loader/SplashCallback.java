/*
 * Reports a finished step: the found ad, or null when none was found.
 */
package org.galvalor.splash.sdk.loader;

import org.galvalor.splash.sdk.adtype.AdType;

public interface SplashCallback {
    void onStepFinished(AdType ad);
}
