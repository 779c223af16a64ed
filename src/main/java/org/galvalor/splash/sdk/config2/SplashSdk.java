package org.galvalor.splash.sdk.config2;

import android.content.Context;

import org.obvabex.common.thread.ThreadPool;

public final class SplashSdk {

	/**
	 * Shared across the process and null until init assigns it.
	 */
	public static SplashConfig config;

	/**
	 * The host's start: keeps its config, then reads the splash switch and ad settings off the
	 * main thread.
	 */
	public static void init(Context context, SplashConfig splashConfig) {
		config = splashConfig;
		ThreadPool.getInstance().submit(new SplashSdk$1(context));
		ThreadPool.getInstance().submit(new SplashSdk$2(context));
	}

}
