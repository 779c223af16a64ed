/*
 * Native splash ad carrying a NativeAd through its public field, tagged with the NATIVE_AD label.
 */
package org.galvalor.splash.sdk.adtype;

import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.galvalor.stark.nativeads.NativeAd;

public final class NativeAdType extends AdType {

  public NativeAd nativeAd;

  @Override public final String getTag() {
    return AdCategory.NATIVE_AD.label;
  }
}
