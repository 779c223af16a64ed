/*
 * Interstitial splash ad holding an InterstitialAdWrapper, tagged with the INTERSTITIAL_AD label;
 * the public wrapper field is not set here and is left for the caller.
 */
package org.galvalor.splash.sdk.adtype;

import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;

public final class InterstitialAdType extends AdType {

  public InterstitialAdWrapper interstitialAd;

  @Override public final String getTag() {
    return AdCategory.INTERSTITIAL_AD.label;
  }
}
