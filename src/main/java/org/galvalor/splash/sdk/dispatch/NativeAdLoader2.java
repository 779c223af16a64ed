/*
 * Relays a native ad load result as exactly one SplashCallback.onStepFinished call on the
 * handler's Looper. HandlerLoadCallback stores the loaded NativeAd and posts message 0, or posts
 * message 1 on failure; message 2 delivers the stored ad, if any. NativeHandler holds the loader
 * weakly and gives up that reference after the first handled message.
 */
package org.galvalor.splash.sdk.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.galvalor.splash.sdk.adtype.NativeAdType;
import org.galvalor.splash.sdk.loader.SplashCallback;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.splash.sdk.ads.callback.LoadCallback;

public final class NativeAdLoader2 {

	public Context context;

	public SplashCallback callback;

	public NativeHandler handler;

	public NativeAd ad;

	public NativeAdLoader2(Context context) {
		this.context = context;
		this.handler = new NativeHandler(this);
	}

	public static final class NativeHandler extends Handler {

		private WeakReference<NativeAdLoader2> loaderRef;

		public NativeHandler(NativeAdLoader2 loader) {
			this.loaderRef = new WeakReference<>(loader);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After the first delivery, any further message only empties the queue.
			if (loaderRef == null) {
				removeCallbacksAndMessages(null);
			} else {
				NativeAdLoader2 loader = loaderRef.get();
				if (loader == null) {
					return;
				}
				NativeAdType adType = new NativeAdType();
				// There is no default case, so an unknown code still falls through to clearing the
				// reference with no callback.
				switch (msg.what) {
					case 0:
						adType.nativeAd = (NativeAd) msg.obj;
						loader.callback.onStepFinished(adType);
						break;
					case 1:
						loader.callback.onStepFinished(null);
						break;
					case 2:
						if (loader.ad != null) {
							adType.nativeAd = loader.ad;
							loader.callback.onStepFinished(adType);
						} else {
							loader.callback.onStepFinished(null);
						}
						break;
				}
				// One-shot: only the first handled message can reach the callback.
				loaderRef = null;
			}
		}

	}

	public static final class HandlerLoadCallback implements LoadCallback {

		final NativeAdLoader2 loader;

		public HandlerLoadCallback(NativeAdLoader2 nativeAdLoader2) {
			this.loader = nativeAdLoader2;
		}

		@Override
		public void onLoaded(Object obj) {
			NativeAd nativeAd = (NativeAd) obj;
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = nativeAd;
			// Set before sending so that case 2 can return the same ad later.
			loader.ad = nativeAd;
			loader.handler.sendMessage(msg);
		}

		@Override
		public void onFailed() {
			loader.handler.sendEmptyMessage(1);
		}

	}

}
