/*
 * Completion hook with one no-argument method; SplashConfig holds one.
 */
package org.galvalor.splash.sdk.config2;

public interface Callback {

	void onFinished();

}
