package org.galvalor.splash.sdk.adtype;

import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.evlelix.brand_sdk.d.BrandAd;

/**
 * Same payload and tag as EventAdType.
 */
public final class EventAdTypeAlt extends AdType {
  public BrandAd brandInfo;

  @Override public final String getTag() {
    return AdCategory.EVENT.label;
  }
}
