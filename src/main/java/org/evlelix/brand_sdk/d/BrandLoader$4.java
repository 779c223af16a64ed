package org.evlelix.brand_sdk.d;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.evlelix.brand_sdk.e.AdResponse;
import org.evlelix.brand_sdk.e.StringTable;
import org.evlelix.brand_sdk.e.TableReader;
import org.evlelix.brand_sdk.e.TagTable;

/**
 * Copies each ad table from the flat buffer into BrandAd objects, appending them to the loader's
 * shared lists.
 */
final class BrandLoader$4 implements Callable<List<BrandAd>> {
	final BrandLoader loader;
	final AdResponse response;

	BrandLoader$4(BrandLoader loader, AdResponse response)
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
				// Vtable offsets 4, 6, 8 and so on are fields 0, 1, 2 in schema order. An absent
				// field reads as 0 or null, so reading offset 20 before 18 is harmless.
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
				// Each element of this vector is a 4-byte offset, so element j sits at the vector
				// start plus j*4 and is resolved through __indirect.
				int tagStart = loader.tags.size();
				int array_length = reader.__offset(22) != 0 ? reader.__vector_len(reader.__offset(22)) : 0;
				for (int j = 0; j < array_length; j++) {
					final TableReader reader2 = response.ads(i);
					TagTable tagtable = new TagTable();
					int offset = reader2.__offset(22);
					if (offset != 0) {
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
					// Each read builds fresh accessors for ads(i).items(j) over the same buffer,
					// so every read sees the same entry.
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
		// Returns the loader's own list, which keeps growing across calls.
		return loader.items;
	}
}
