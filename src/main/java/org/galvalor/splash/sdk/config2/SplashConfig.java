/*
 * Holds the host's splash settings: brand, event and update style and delay values, a timeout,
 * retry count, theme listener, config source and completion callback. A Builder carries the values
 * and the constructor copies them field by field.
 */
package org.galvalor.splash.sdk.config2;

import org.galvalor.splash.sdk.callback.CountdownListener;

public final class SplashConfig {

	public int brandStyle;
	public int eventStyle;
	public int updateStyle;

	public AdConfigSource configSource;

	public Callback callback;

	public int brandDelay;
	public int eventDelay;
	public int updateDelay;

	public int timeoutMs;
	public CountdownListener theme;
	public int fallbackDelay;

	public int maxRetries;

	public int appIconRes;
	public int appNameRes;

	/**
	 * appIconRes and appNameRes are not copied because the Builder has no such fields, so they
	 * stay 0 unless assigned directly on the built object.
	 */
	public SplashConfig(Builder builder) {
		this.brandStyle = builder.brandStyle;
		this.eventStyle = builder.eventStyle;
		this.updateStyle = builder.updateStyle;

		this.configSource = builder.configSource;
		this.callback = builder.callback;

		this.brandDelay = builder.brandDelay;
		this.eventDelay = builder.eventDelay;
		this.updateDelay = builder.updateDelay;

		this.timeoutMs = builder.timeoutMs;
		this.theme = builder.theme;
		this.fallbackDelay = builder.fallbackDelay;

		this.maxRetries = builder.maxRetries;
	}

	/**
	 * Has no setters, so callers fill its fields by direct assignment before passing it to the
	 * SplashConfig constructor; the package-private ones are reachable only from this package.
	 */
	public static final class Builder {

		int brandStyle;
		int eventStyle;
		int updateStyle;

		public AdConfigSource configSource;

		public Callback callback;

		int brandDelay;
		public int eventDelay;
		public int updateDelay;

		public int timeoutMs;
		public CountdownListener theme;
		int fallbackDelay;

		public int maxRetries;

	}

}
