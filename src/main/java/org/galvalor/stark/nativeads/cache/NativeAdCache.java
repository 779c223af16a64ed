/*
 * Holds loaded native ads per placement key in two lists, a ready list and a fallback list, behind
 * one synchronized singleton. Poll methods serve ready ads before fallback ones and remove each ad
 * they inspect; ads that are expired, or that AdDeduplicator refuses to claim, are dropped. Drain
 * methods return every unexpired ad that could be claimed, without claiming or removing it, and
 * drop only expired ones. Adding to a non-empty list re-sorts it by weight, highest first, so
 * ready ads leave from the highest weight down and fallback ads from the lowest up.
 */
package org.galvalor.stark.nativeads.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.galvalor.stark.dedup.AdDeduplicator;
import org.galvalor.stark.nativeads.NativeAd;

public final class NativeAdCache {
    private static NativeAdCache instance;

    /**
     * Ready ads per placement, kept highest weight first.
     */
    private HashMap<String, ArrayList<NativeAd>> readyAds =  new HashMap<String, ArrayList<NativeAd>>();
    /**
     * Second-choice ads per placement, read only when the ready list cannot satisfy a request.
     */
    private HashMap<String, ArrayList<NativeAd>> fallbackAds =  new HashMap<String, ArrayList<NativeAd>>();

    private NativeAdCache() {
    }

    public synchronized static NativeAdCache getInstance() {
        if (instance == null) {
            instance = new NativeAdCache();
        }
        return instance;
    }

    /**
     * Takes ready ads from the head, highest weight first, then fallback ads from the tail, lowest
     * weight first. Every inspected ad is removed, even when it is rejected, so a call can empty
     * both lists and return null.
     */
    public final synchronized NativeAd pollAd(final String pos) {
        ArrayList<NativeAd> cachedAds = readyAds.get(pos);
        if (cachedAds != null && !cachedAds.isEmpty()) {
            while (!cachedAds.isEmpty()) {
                NativeAd cachedAd = cachedAds.remove(0);
                if (!cachedAd.getStaticNativeAd().isExpired()
                        && AdDeduplicator.getInstance().claim(cachedAd) != null) {
                    return cachedAd;
                }
            }
        }

        cachedAds = fallbackAds.get(pos);
        if (cachedAds != null && !cachedAds.isEmpty()) {
            for (int i = cachedAds.size() - 1; i >= 0; i--) {
                NativeAd cachedAd = cachedAds.remove(i);
                if (!cachedAd.getStaticNativeAd().isExpired()
                        && AdDeduplicator.getInstance().claim(cachedAd) != null) {
                    return cachedAd;
                }
            }
        }
        return null;
    }

    public final synchronized void addAd(final String pos, final NativeAd ad) {
        // Ads with a null ad or an empty key are dropped silently.
        if (ad != null && !TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = readyAds.get(pos);

            // An empty list is replaced by a new one, so a single ad needs no sort.
            if (cachedAds == null || cachedAds.isEmpty()) {
                cachedAds = new ArrayList<NativeAd>();
                cachedAds.add(ad);
                readyAds.put(pos, cachedAds);
            } else {
                cachedAds.add(ad);
                sortByWeight(cachedAds);
            }
        }
    }

    public final synchronized void addFallbackAd(final String pos, final NativeAd ad) {
        if (ad != null && !TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = fallbackAds.get(pos);

            if (cachedAds == null || cachedAds.isEmpty()) {
                cachedAds = new ArrayList<NativeAd>();
                cachedAds.add(ad);
                fallbackAds.put(pos, cachedAds);
            } else {
                cachedAds.add(ad);
                sortByWeight(cachedAds);
            }
        }
    }

    /**
     * Returns up to num claimed fallback ads from the tail of the list; num of 0 gives an empty
     * list, and no fallback list gives null. Inspected ads are removed whether or not they were
     * taken.
     */
    private ArrayList<NativeAd> pollFallbackAds(final String pos, int num) {
        if (!TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = fallbackAds.get(pos);
            if (cachedAds != null && !cachedAds.isEmpty()) {
                ArrayList<NativeAd> polledAds = new ArrayList<>();

                for (int i = cachedAds.size() - 1; i >= 0; i--) {
                    if (polledAds.size() >= num) {
                        break;
                    }

                    NativeAd cachedAd = cachedAds.remove(i);
                    if (!cachedAd.getStaticNativeAd().isExpired()
                            && AdDeduplicator.getInstance().claim(cachedAd) != null) {
                        polledAds.add(cachedAd);
                    }
                }
                return polledAds;
            }
        }
        return null;
    }

    /**
     * Expired ads are removed; valid ones are copied out and stay cached, since canClaim only
     * checks and does not claim.
     */
    private ArrayList<NativeAd> drainValidFallbackAds(final String pos) {
        if (!TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = fallbackAds.get(pos);
            if (cachedAds != null && !cachedAds.isEmpty()) {
                ArrayList<NativeAd> validAds = new ArrayList<>();
                for (int i = cachedAds.size() - 1; i >= 0; i--) {
                    NativeAd ad = cachedAds.get(i);
                    if (ad.getStaticNativeAd().isExpired()) {
                        cachedAds.remove(i);
                    } else if (AdDeduplicator.getInstance().canClaim(ad)) {
                        validAds.add(ad);
                    }
                }
                if (!validAds.isEmpty()) {
                    sortByWeight(validAds);
                }
                return validAds;
            }
        }
        return null;
    }

    public final synchronized void addAds(final String pos, final ArrayList<NativeAd> ads) {
        if (ads != null && !ads.isEmpty() && !TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = readyAds.get(pos);
            if (cachedAds == null || cachedAds.isEmpty()) {
                // Stores the caller's list object itself, so later changes to either side affect
                // the other.
                cachedAds = ads;
                readyAds.put(pos, cachedAds);
            } else {
                cachedAds.addAll(ads);
            }
            sortByWeight(cachedAds);
        }
    }

    /**
     * Fills from the ready list first and tops up from the fallback list. For example, with num 3
     * and two valid ready ads, one fallback ad is added and the three are sorted together. A num
     * of 0 or less returns an empty list, and an empty key returns null.
     */
    public final synchronized ArrayList<NativeAd> pollAds(final String pos, final int num) {
        if (!TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = readyAds.get(pos);
            ArrayList<NativeAd> returnAds = new ArrayList<>();
            if (cachedAds != null && !cachedAds.isEmpty()) {
                while (cachedAds.size() > 0 && returnAds.size() < num) {
                    NativeAd cachedAd = cachedAds.remove(0);
                    if (cachedAd != null
                            && !cachedAd.getStaticNativeAd().isExpired()
                            && AdDeduplicator.getInstance().claim(cachedAd) != null) {
                        returnAds.add(cachedAd);
                    }
                }

                if (returnAds.size() >= num) {
                    sortByWeight(returnAds);
                    return returnAds;
                }
            }
            ArrayList<NativeAd> fallbackAds = pollFallbackAds(pos,num - returnAds.size());
            if (fallbackAds != null && fallbackAds.size() > 0) {
                returnAds.addAll(fallbackAds);
            }
            sortByWeight(returnAds);
            return returnAds;
        } else {
            return null;
        }
    }

    /**
     * Collects every claimable ready ad and fallback ad without removing them, so a later poll can
     * still hand out the same ads; only null and expired entries are deleted.
     */
    public final synchronized ArrayList<NativeAd> drainAds(final String pos) {
        if (!TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = readyAds.get(pos);
            ArrayList<NativeAd> returnAds = new ArrayList<>();
            if (cachedAds != null && !cachedAds.isEmpty()) {
                for (int i = cachedAds.size() - 1; i >= 0; i--) {
                    NativeAd ad = cachedAds.get(i);
                    if (ad == null || ad.getStaticNativeAd().isExpired()) {
                        cachedAds.remove(i);
                    } else if (AdDeduplicator.getInstance().canClaim(ad)) {
                        returnAds.add(ad);
                    }
                }
            }
            ArrayList<NativeAd> fallbackAds = drainValidFallbackAds(pos);
            if (fallbackAds != null && fallbackAds.size() > 0) {
                returnAds.addAll(fallbackAds);
            }
            sortByWeight(returnAds);
            return returnAds;
        } else {
            return null;
        }
    }

    /**
     * Counts raw list sizes, so expired or unclaimable ads are included; unlike the other methods
     * it is not synchronized.
     */
    public final int countAds(final String pos) {
        int count = 0;
        if (!TextUtils.isEmpty(pos)) {
            ArrayList<NativeAd> cachedAds = readyAds.get(pos);
            ArrayList<NativeAd> fallbackAds = this.fallbackAds.get(pos);
            if (cachedAds == null || cachedAds.isEmpty()) {
                count = 0;
            } else {
                count = cachedAds.size();
            }
            if (fallbackAds != null && !fallbackAds.isEmpty()) {
                count += fallbackAds.size();
            }
        }
        return count;
    }

    // Sorts by weight, highest first
    private static void sortByWeight(final ArrayList<NativeAd> nativeAds) {
        if ( nativeAds != null && !nativeAds.isEmpty() ) {
            Collections.sort(nativeAds, new Comparator() {
                @Override
                public final int compare(final Object left, final Object right) {
                    return Float.valueOf(((NativeAd)right).getStaticNativeAd().getWeight())
                            .compareTo(((NativeAd)left).getStaticNativeAd().getWeight());
                }
            });
        }
    }
}
