package org.evlelix.brand_sdk.d;

import android.content.Context;

import bolts.Task;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.evlelix.brand_sdk.a.BrandCallbacks;
import org.evlelix.brand_sdk.a.BrandCallbacks.ResultCallback;
import org.evlelix.brand_sdk.c.BrandCache;
import org.evlelix.brand_sdk.e.AdResponse;

/**
 * Process-wide holder of decoded ads. Decoding appends to these lists, and nothing here clears
 * them.
 */
public class BrandLoader {
	private static volatile BrandLoader instance;

    public List<String> tags = new ArrayList<String>();
    public List<String> names = new ArrayList<String>();

    public List<BrandItem> extras = new ArrayList<BrandItem>();

    public List<BrandAd> items = new ArrayList<BrandAd>();

    public Context context;

    /**
     * Double-checked creation that keeps the application context, so an Activity passed in is not
     * retained.
     */
    public static BrandLoader getInstance(Context context) {
        if (instance == null)
            synchronized (BrandLoader.class) {
                if (instance == null)
                    instance = new BrandLoader(context.getApplicationContext());
            }
        return instance;
    }

    private BrandLoader(Context context) {
        this.context = context;
	}

    /**
     * Reloads from the disk cache and decodes off the UI thread; missing or empty data produces no
     * callback.
     */
    public final void refresh() {
		BrandCache.loadAsync(this.context, new BrandCache.DataCallback() {
            @Override
            public final void onData(byte[] data) {
				if (data != null && data.length > 0) {
					AdResponse resp = AdResponse.getRootAsAdResponse(ByteBuffer.wrap(data));
					// defaultCallback is read once here, so a change after this point does not
					// reach this load.
					final ResultCallback callback = BrandCallbacks.defaultCallback;
					Task.callInBackground(new BrandLoader$4(BrandLoader.this, resp)).continueWith(new BrandLoader$3(BrandLoader.this, callback), Task.UI_THREAD_EXECUTOR);
				}
            }
        });
	}
}
