/*
 * Brand splash ad holding a BrandAd payload in a public field, tagged with the BRAND_AD label.
 */
package org.galvalor.splash.sdk.adtype;

import org.galvalor.splash.sdk.adcategory.AdCategory;
import org.evlelix.brand_sdk.d.BrandAd;

public final class BrandAdType extends AdType {

  public BrandAd brandInfo;

  @Override public final String getTag() {
    return AdCategory.BRAND_AD.label;
  }
}
