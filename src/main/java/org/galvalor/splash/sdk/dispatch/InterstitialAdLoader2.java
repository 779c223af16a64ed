/*
 * Turns an interstitial load result into a single SplashCallback.onStepFinished call, delivered on
 * the Looper of the thread that constructed the loader. HandlerLoadCallback records the loaded ad
 * on the loader and posts message 0 for a load or 1 for a failure, while message 2 delivers
 * whatever ad is already recorded. InterstitialHandler holds the loader weakly and drops that
 * reference after the first message it handles, so later messages only clear its queue.
 */
package org.galvalor.splash.sdk.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.galvalor.splash.sdk.adtype.InterstitialAdType;
import org.galvalor.splash.sdk.loader.SplashCallback;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.splash.sdk.ads.callback.LoadCallback;

public final class InterstitialAdLoader2 {

	public Context context;

	public SplashCallback callback;

	public InterstitialHandler handler;

	public InterstitialAdWrapper ad;

	public InterstitialAdLoader2(Context context) {
		this.context = context;
		this.handler = new InterstitialHandler(this);
	}

	public static final class InterstitialHandler extends Handler {

		private WeakReference<InterstitialAdLoader2> loaderRef;

		public InterstitialHandler(InterstitialAdLoader2 loader) {
			this.loaderRef = new WeakReference<>(loader);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reference is null only after a message was handled; any later message removes
			// every pending message and delivers nothing.
			if (loaderRef == null) {
				removeCallbacksAndMessages(null);
			} else {
				InterstitialAdLoader2 loader = loaderRef.get();
				// A collected loader returns early without clearing the reference.
				if (loader == null) {
					return;
				}
				InterstitialAdType adType = new InterstitialAdType();
				switch (msg.what) {
					case 0:
						adType.interstitialAd = (InterstitialAdWrapper) msg.obj;
						// callback must be assigned before the first message arrives, or this call
						// throws a NullPointerException.
						loader.callback.onStepFinished(adType);
						break;
					case 1:
						loader.callback.onStepFinished(null);
						break;
					// Delivers the ad stored by onLoaded, or null when no load succeeded.
					case 2:
						if (loader.ad != null) {
							adType.interstitialAd = loader.ad;
							loader.callback.onStepFinished(adType);
						} else {
							loader.callback.onStepFinished(null);
						}
						break;
					default:
						break;
				}
				// Reached for unknown codes too, so whatever message comes first uses up the
				// single delivery.
				loaderRef = null;
			}
		}

	}

	public static final class HandlerLoadCallback implements LoadCallback {

		final InterstitialAdLoader2 loader;

		public HandlerLoadCallback(InterstitialAdLoader2 interstitialAdLoader2) {
			this.loader = interstitialAdLoader2;
		}

		@Override
		public void onLoaded(Object obj) {
			InterstitialAdWrapper interstitialAd = (InterstitialAdWrapper) obj;
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = interstitialAd;
			// Stored before the message is sent so that case 2 can deliver the same ad.
			loader.ad = interstitialAd;
			loader.handler.sendMessage(msg);
		}

		@Override
		public void onFailed() {
			loader.handler.sendEmptyMessage(1);
		}

	}

}
