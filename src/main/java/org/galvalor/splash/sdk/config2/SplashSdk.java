package org.galvalor.splash.sdk.config2;

public final class SplashSdk {

	/**
	 * Shared across the process and null until something assigns it.
	 */
	public static SplashConfig config;

}
