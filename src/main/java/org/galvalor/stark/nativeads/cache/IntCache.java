/*
 * Process-wide map from string keys to integers, reached through a lazily created singleton; a
 * missing key reads as 0.
 */
package org.galvalor.stark.nativeads.cache;

import java.util.HashMap;

public class IntCache {
	private static IntCache instance;

	private HashMap<String, Integer> values = new HashMap<String, Integer>();

	private IntCache() {
	}

	public synchronized static IntCache getInstance() {
		if (instance == null) {
			synchronized (IntCache.class) {
				if (instance == null) {
					instance = new IntCache();
				}
			}
		}
		return instance;
	}

	public final void put(String key, Integer value) {
		values.put(key, value);
	}

	/**
	 * Keys never stored and keys stored with null both return 0.
	 */
	public final int get(String key) {
		Integer value = values.get(key);
		return value == null ? 0 : value;
	}
}
