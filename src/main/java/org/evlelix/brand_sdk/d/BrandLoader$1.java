package org.evlelix.brand_sdk.d;

import bolts.Task;

import org.bridevo.sharedpref.SharedPref;
import org.evlelix.brand_sdk.a.BrandCallbacks;
import org.evlelix.brand_sdk.a.BrandCallbacks.ResultCallback;
import org.evlelix.brand_sdk.c.BrandCache;
import org.evlelix.brand_sdk.e.AdResponse;
import org.galsatia.ResponseCallback;
import org.galsatia.ZeusResponse;

/**
 * A good network response is cached and decoded; any other result falls back to the cache.
 */
public final class BrandLoader$1 implements ResponseCallback<AdResponse> {
	final BrandLoader loader;

	public BrandLoader$1(BrandLoader loader)
	{
		this.loader = loader;
	}

    @Override
    public final void onSuccess(ZeusResponse<AdResponse> response) {
		if (response.errorCode == 0) {
			AdResponse resp = response.data;
			// Vtable offset 6 is the table's second field, an int status that reads as 0 when
			// absent.
			int load = resp.__offset(6);
			int item = load != 0 ? resp.bb.getInt(load + resp.bb_pos) : 0;
			// a non-zero status or an empty response falls back to the cached data
			if (item != 0 || resp.adsLength() <= 0) {
				loader.refresh();
			}
			else {
				// Stores the current time in milliseconds before the bytes are cached.
				SharedPref.setLongVal(loader.context, "brand_ad_file_name", "brand_la_vi_ti", System.currentTimeMillis());
				BrandCache.saveData(resp.bb.array(), loader.context);
				final ResultCallback callback = BrandCallbacks.defaultCallback;
				Task.callInBackground(new BrandLoader$4(loader, resp)).continueWith(new BrandLoader$3(loader, callback), Task.UI_THREAD_EXECUTOR);
			}
		}
		else {
			loader.refresh();
		}
    }

    @Override
    public final void onError(Exception exception) {
		loader.refresh();
    }
}
