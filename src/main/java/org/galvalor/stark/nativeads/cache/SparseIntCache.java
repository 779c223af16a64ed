/*
 * Singleton map from int keys to int values backed by SparseArray; get returns 0 for any key never
 * put.
 */
package org.galvalor.stark.nativeads.cache;

import android.util.SparseArray;

public final class SparseIntCache {
	private static SparseIntCache instance;

	private SparseArray<Integer> values = new SparseArray<Integer>();

	private SparseIntCache() {}

	public final synchronized static SparseIntCache getInstance() {
		if (instance == null) {
			instance = new SparseIntCache();
		}
		return instance;
	}

	public void put(int key, int value) {
		values.put(key, value);
	}

	public Integer get(int key) {
		return values.get(key, 0);
	}
}
