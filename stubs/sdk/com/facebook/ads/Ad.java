package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: any ad.
 */
public interface Ad {
    String getPlacementId();
}
