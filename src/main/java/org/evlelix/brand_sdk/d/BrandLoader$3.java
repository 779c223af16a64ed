package org.evlelix.brand_sdk.d;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

import org.evlelix.brand_sdk.a.BrandCallbacks.ResultCallback;

/**
 * Passes the decoded list to the callback on the executor the caller chose; a null callback drops
 * the result.
 */
final class BrandLoader$3 implements Continuation<List<BrandAd>, Object> {
	final BrandLoader loader;
	final ResultCallback callback;

	BrandLoader$3(BrandLoader loader, ResultCallback callback) {
		this.loader = loader;
		this.callback = callback;
	}

	@Override
	public final Object then(Task<List<BrandAd>> task) throws Exception {
		if (callback != null) {
			callback.onResult(task.getResult());
		}
		return null;
	}
}
