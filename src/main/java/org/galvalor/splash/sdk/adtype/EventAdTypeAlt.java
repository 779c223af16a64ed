package org.galvalor.splash.sdk.adtype;

import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.evlelix.brand_sdk.d.BrandAd;

/**
 * The update ad: the same payload as EventAdType, shown by UpdateSplashFragment.
 */
public final class EventAdTypeAlt extends AdType {
  public BrandAd brandInfo;

  @Override public final String getTag() {
    return AdCategory.UPDATE.label;
  }
}
