/*
 * Turns AdResponse flat buffers into BrandAd lists for BrandCallbacks.defaultCallback.
 * NetworkResponseCallback handles a fresh server response. When the status is zero and there is at
 * least one ad, it records the time, caches the bytes through BrandCache and decodes them. An
 * error, a non-zero status or an empty ad list calls refresh instead, which decodes the last
 * cached bytes. DecodeAdsTask decodes on a background thread, and DeliverAdsContinuation hands the
 * list to the callback on the UI thread.
 */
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
import org.bridevo.sharedpref.SharedPref;
import org.galsatia.ResponseCallback;
import org.galsatia.ZeusResponse;
import bolts.Continuation;
import java.util.concurrent.Callable;
import org.evlelix.brand_sdk.e.StringTable;
import org.evlelix.brand_sdk.e.TableReader;
import org.evlelix.brand_sdk.e.TagTable;

public class BrandLoader {
	private static volatile BrandLoader instance;

    /**
     * These four lists are never cleared here, so each decode appends to them; each BrandAd keeps
     * a copy of its own slice of tags, names and extras.
     */
    public List<String> tags = new ArrayList<String>();
    public List<String> names = new ArrayList<String>();

    public List<BrandItem> extras = new ArrayList<BrandItem>();

    public List<BrandAd> items = new ArrayList<BrandAd>();

    public Context context;

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     * Only the application context is stored.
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

    public final void refresh() {
		BrandCache.loadAsync(this.context, new BrandCache.DataCallback() {
            @Override
            public final void onData(byte[] data) {
				// Null or empty cached data, such as before the first save, ends here without any
				// callback.
				if (data != null && data.length > 0) {
					AdResponse resp = AdResponse.getRootAsAdResponse(ByteBuffer.wrap(data));
					// The callback is captured now, so a later change to defaultCallback does not
					// affect this delivery.
					final ResultCallback callback = BrandCallbacks.defaultCallback;
					Task.callInBackground(new DecodeAdsTask(BrandLoader.this, resp)).continueWith(new DeliverAdsContinuation(BrandLoader.this, callback), Task.UI_THREAD_EXECUTOR);
				}
            }
        });
	}

	public static final class NetworkResponseCallback implements ResponseCallback<AdResponse> {
		final BrandLoader loader;

		public NetworkResponseCallback(BrandLoader loader)
		{
			this.loader = loader;
		}

	    @Override
	    public final void onSuccess(ZeusResponse<AdResponse> response) {
			// A non-zero errorCode goes straight to the cached data, the same as onError.
			if (response.errorCode == 0) {
				AdResponse resp = response.data;
				// The field at vtable offset 6 is read as an int status; an absent field counts as
				// 0.
				int load = resp.__offset(6);
				int item = load != 0 ? resp.bb.getInt(load + resp.bb_pos) : 0;
				// a non-zero status or an empty response falls back to the cached data
				if (item != 0 || resp.adsLength() <= 0) {
					loader.refresh();
				}
				else {
					// Records the time of the last successful network load under brand_la_vi_ti.
					SharedPref.setLongVal(loader.context, "brand_ad_file_name", "brand_la_vi_ti", System.currentTimeMillis());
					// Saves the whole backing array of the response buffer, which refresh later
					// wraps and reads from its start.
					BrandCache.saveData(resp.bb.array(), loader.context);
					final ResultCallback callback = BrandCallbacks.defaultCallback;
					Task.callInBackground(new DecodeAdsTask(loader, resp)).continueWith(new DeliverAdsContinuation(loader, callback), Task.UI_THREAD_EXECUTOR);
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

	static final class DeliverAdsContinuation implements Continuation<List<BrandAd>, Object> {
		final BrandLoader loader;
		final ResultCallback callback;

		DeliverAdsContinuation(BrandLoader loader, ResultCallback callback) {
			this.loader = loader;
			this.callback = callback;
		}

		@Override
		public final Object then(Task<List<BrandAd>> task) throws Exception {
			// A null callback drops the decoded list.
			if (callback != null) {
				callback.onResult(task.getResult());
			}
			return null;
		}
	}

	static final class DecodeAdsTask implements Callable<List<BrandAd>> {
		final BrandLoader loader;
		final AdResponse response;

		DecodeAdsTask(BrandLoader loader, AdResponse response)
		{
			this.loader = loader;
			this.response = response;
		}

		@Override
		public final List<BrandAd> call() throws Exception {
			// decode every ad table of the flat buffer response
			if (response != null && response.adsLength() > 0) {
				for (int i = 0; i < (response.adsLength()); i++) {
					final BrandAd item = new BrandAd();
					TableReader reader = response.ads(i);
					// Each scalar reads as 0 and each string as null when absent from the ad
					// table. Offsets 4 through 20 and 28 map to the BrandAd fields, and url at 18
					// is read after showCount at 20.
					int load = reader.__offset(4);
					item.id = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					reader = response.ads(i);
					load = reader.__offset(6);
					item.name = (load != 0 ? reader.__string(load + reader.bb_pos) : null);
					reader = response.ads(i);
					load = reader.__offset(8);
					item.type = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					reader = response.ads(i);
					load = reader.__offset(10);
					item.width = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					reader = response.ads(i);
					load = reader.__offset(12);
					item.height = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					reader = response.ads(i);
					load = reader.__offset(14);
					item.priority = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					reader = response.ads(i);
					load = reader.__offset(16);
					item.duration = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					reader = response.ads(i);
					load = reader.__offset(20);
					item.showCount = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					reader = response.ads(i);
					load = reader.__offset(18);
					item.url = (load != 0 ? reader.__string(load + reader.bb_pos) : null);
					reader = response.ads(i);
					load = reader.__offset(28);
					item.version = (load != 0 ? reader.bb.getInt(reader.bb_pos + load) : 0);
					// tagStart marks where this ad's tags begin in the shared list; with 3 tags
					// already present and 2 added here, the slice is 3 to 5.
					int tagStart = loader.tags.size();
					// Vector fields 22, 24 and 26 hold the tags, names and extra items; a missing
					// vector gives a length of 0.
					int array_length = reader.__offset(22) != 0 ? reader.__vector_len(reader.__offset(22)) : 0;
					for (int j = 0; j < array_length; j++) {
						final TableReader reader2 = response.ads(i);
						TagTable tagtable = new TagTable();
						int offset = reader2.__offset(22);
						if (offset != 0) {
							// Each vector element is a 4-byte offset that __indirect follows to
							// the tag table; for example, element 2 is read at vector start + 8.
							int start = reader2.__indirect(reader2.__vector(offset) + j * 4);
							ByteBuffer buffer_le = reader2.bb;
							tagtable.bb_pos = (start);
							tagtable.bb = (buffer_le);
						}
						else
							tagtable = null;
						int field = tagtable.__offset(4);
						loader.tags.add(field != 0 ? tagtable.__string(field + tagtable.bb_pos) : null);
					}
					// item.tags holds a copy of only the tags appended for this ad. The same holds for
					// names and extras.
					item.tags = new ArrayList<>(loader.tags.subList(tagStart, loader.tags.size()));
					int nameStart = loader.names.size();
					array_length = reader.__offset(24) != 0 ? reader.__vector_len(reader.__offset(24)) : 0;
					for (int j = 0; j < array_length; j++) {
						final TableReader reader2 = response.ads(i);
						StringTable table = new StringTable();
						int offset = reader2.__offset(24);
						if (offset != 0) {
							int start = reader2.__indirect(reader2.__vector(offset) + j * 4);
							ByteBuffer buffer_le = reader2.bb;
							table.bb_pos = (start);
							table.bb = (buffer_le);
						}
						else
							table = null;
						int field = table.__offset(4);
						loader.names.add(field != 0 ? table.__string(field + table.bb_pos) : null);
					}
					item.names = new ArrayList<>(loader.names.subList(nameStart, loader.names.size()));
					int extraStart = loader.extras.size();
					array_length = reader.__offset(26) != 0 ? reader.__vector_len(reader.__offset(26)) : 0;
					for (int j = 0; j < array_length; j++) {
						BrandItem extra = new BrandItem();
						// Each extra item reads five string fields at offsets 4 through 12, going
						// through response.ads(i).items(j) for every field.
						load = response.ads(i).items(j).__offset(4);
						extra.name = (load != 0 ? response.ads(i).items(j).__string(load + response.ads(i).items(j).bb_pos) : null);
						load = response.ads(i).items(j).__offset(6);
						extra.value = (load != 0 ? response.ads(i).items(j).__string(load + response.ads(i).items(j).bb_pos) : null);
						load = response.ads(i).items(j).__offset(8);
						extra.type = (load != 0 ? response.ads(i).items(j).__string(load + response.ads(i).items(j).bb_pos) : null);
						load = response.ads(i).items(j).__offset(10);
						extra.label = (load != 0 ? response.ads(i).items(j).__string(load + response.ads(i).items(j).bb_pos) : null);
						load = response.ads(i).items(j).__offset(12);
						extra.extra = (load != 0 ? response.ads(i).items(j).__string(load + response.ads(i).items(j).bb_pos) : null);
						loader.extras.add(extra);
					}
					item.extras = new ArrayList<>(loader.extras.subList(extraStart, loader.extras.size()));
					loader.items.add(item);
				}
			}
			// Returns the shared items list rather than a copy, so the callback gets every ad
			// decoded so far.
			return loader.items;
		}
	}
}
