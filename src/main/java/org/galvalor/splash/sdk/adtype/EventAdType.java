/*
 * Event splash ad: carries a BrandAd payload like the brand ad, but tags itself with the EVENT
 * label.
 */
package org.galvalor.splash.sdk.adtype;

import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.evlelix.brand_sdk.d.BrandAd;

public final class EventAdType extends AdType {

  public BrandAd brandInfo;

  @Override public final String getTag() {
    return AdCategory.EVENT.label;
  }
}
