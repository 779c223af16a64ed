package org.galvalor.splash.sdk.dispatch;

import android.os.Message;

import org.galvalor.splash.sdk.ads.callback.LoadCallback;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

/**
 * Load listener that forwards outcomes to the loader's handler.
 */
public final class InterstitialAdLoader2$1 implements LoadCallback {

	final InterstitialAdLoader2 loader;

	public InterstitialAdLoader2$1(InterstitialAdLoader2 interstitialAdLoader2) {
		this.loader = interstitialAdLoader2;
	}

	@Override
	public void onLoaded(Object obj) {
		InterstitialAdWrapper interstitialAd = (InterstitialAdWrapper) obj;
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = interstitialAd;
		// Stored before sending so a what-2 message also finds this ad.
		loader.ad = interstitialAd;
		loader.handler.sendMessage(msg);
	}

	@Override
	public void onFailed() {
		// loader.ad is left unchanged on failure.
		loader.handler.sendEmptyMessage(1);
	}

}
