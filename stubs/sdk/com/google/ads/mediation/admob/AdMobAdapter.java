package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK: the key under which a request's AdMob extras travel.
 */
public final class AdMobAdapter {
}
