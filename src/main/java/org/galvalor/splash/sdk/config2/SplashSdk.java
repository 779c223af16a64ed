package org.galvalor.splash.sdk.config2;

import android.content.Context;

import org.obvabex.common.thread.ThreadPool;
import org.galvalor.splash.sdk.config.SplashFunctionProp;
import org.galvalor.splash.sdk.config.SplashAdProp;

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
		ThreadPool.getInstance().submit(new FunctionPropInitTask(context));
		ThreadPool.getInstance().submit(new AdPropResetTask(context));
	}

	public static final class FunctionPropInitTask implements Runnable {

		final Context context;

		public FunctionPropInitTask(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Initializes SplashFunctionProp with the captured context on whichever thread runs this.
			SplashFunctionProp.init(context);
		}

	}

	public static final class AdPropResetTask implements Runnable {

		final Context context;

		public AdPropResetTask(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			// Resets SplashAdProp for the captured context whenever this runnable runs.
			SplashAdProp.reset(context);
		}

	}

}
