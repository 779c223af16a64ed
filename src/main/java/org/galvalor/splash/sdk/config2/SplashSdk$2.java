package org.galvalor.splash.sdk.config2;

import android.content.Context;

import org.galvalor.splash.sdk.config.SplashAdProp;

public final class SplashSdk$2 implements Runnable {

	final Context context;

	public SplashSdk$2(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Resets SplashAdProp for the captured context whenever this runnable runs.
		SplashAdProp.reset(context);
	}

}
