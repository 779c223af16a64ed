/*
 * Per-key lists of native ads behind a lazily created singleton; each list is kept in descending
 * weight order once it holds more than one ad.
 */
package org.galvalor.stark.nativeads.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;

public final class NativeAdQueue {
	private static NativeAdQueue instance;

	private HashMap<String, List<NativeAd>> ads =  new HashMap<String, List<NativeAd>>();

	private NativeAdQueue() {
	}

	public synchronized static NativeAdQueue getInstance() {
		if (instance == null) {
			instance = new NativeAdQueue();
		}
		return instance;
	}

	/**
	 * The first ad for a key starts a new list; later ones are appended and the whole list is
	 * re-sorted, highest weight first.
	 */
	public void add(String pos, NativeAd ad) {
		if (ads.containsKey(pos)) {
			List<NativeAd> currentAds = ads.get(pos);
			if (currentAds != null) {
				currentAds.add(ad);

				if ( currentAds != null && !currentAds.isEmpty() ) {
			        Collections.sort(currentAds, new Comparator() {
			            @Override
			            public final int compare(final Object left, final Object right) {
			                return Float.valueOf(((NativeAd)right).getStaticNativeAd().getWeight())
			                		.compareTo(((NativeAd)left).getStaticNativeAd().getWeight());
			            }
			        });
			      }
			}
		} else {
			List<NativeAd> currentAds = new ArrayList<NativeAd>();
			currentAds.add(ad);
			ads.put(pos, currentAds);
		}
	}

	/**
	 * Removes ads from the head until one is non-null and unexpired; skipped ones are discarded,
	 * and null is returned when none remains.
	 */
	public NativeAd poll(String pos) {
		if (ads.containsKey(pos)) {
			List<NativeAd> currentAds = ads.get(pos);
			if (currentAds != null && !currentAds.isEmpty()) {
				while (!currentAds.isEmpty()) {
					NativeAd ad = currentAds.remove(0);
					if (ad != null && !ad.isExpired()) {
						return ad;
					}
				}
			}
		}
		return null;
	}

	/**
	 * True only when no key was ever added; keys whose lists have been emptied still count as
	 * entries.
	 */
	public boolean isEmpty() {
		return ads.size() == 0;
	}

	public NativeAd peek(String pos) {
		if (ads.containsKey(pos)) {
			List<NativeAd> currentAds = ads.get(pos);
			if (currentAds != null && !currentAds.isEmpty()) {
				return currentAds.get(0);
			}
		}
		return null;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller change the queue.
	 */
	public List<NativeAd> getAll(String pos) {
		return ads.containsKey(pos) ? ads.get(pos) : null;
	}
}
