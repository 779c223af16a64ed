package org.galvalor.splash.sdk.config2;

import android.content.Context;

import org.galvalor.splash.sdk.config.SplashFunctionProp;

public final class SplashSdk$1 implements Runnable {

	final Context context;

	public SplashSdk$1(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Initializes SplashFunctionProp with the captured context on whichever thread runs this.
		SplashFunctionProp.init(context);
	}

}
