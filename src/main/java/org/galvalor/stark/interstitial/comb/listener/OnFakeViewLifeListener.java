package org.galvalor.stark.interstitial.comb.listener;

/**
 * Told when an interstitial screen is created and destroyed (see FakeViewLifeWrapper).
 */
public interface OnFakeViewLifeListener {
    void onCreate(Object object);

    void destroy(Object object);
}
