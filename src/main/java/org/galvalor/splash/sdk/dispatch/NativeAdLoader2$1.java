package org.galvalor.splash.sdk.dispatch;

import android.os.Message;

import org.galvalor.splash.sdk.ads.callback.LoadCallback;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * Forwards native-ad load outcomes to NativeAdLoader2's handler.
 */
public final class NativeAdLoader2$1 implements LoadCallback {

	final NativeAdLoader2 loader;

	public NativeAdLoader2$1(NativeAdLoader2 nativeAdLoader2) {
		this.loader = nativeAdLoader2;
	}

	@Override
	public void onLoaded(Object obj) {
		NativeAd nativeAd = (NativeAd) obj;
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = nativeAd;
		// Kept on the loader so a later what-2 message can hand it out.
		loader.ad = nativeAd;
		loader.handler.sendMessage(msg);
	}

	@Override
	public void onFailed() {
		loader.handler.sendEmptyMessage(1);
	}

}
