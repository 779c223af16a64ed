/*
 * Welcome splash with no payload, identified only by the WELCOME label.
 */
package org.galvalor.splash.sdk.adtype;

import org.galvalor.splash.sdk.adcategory.AdCategory;

public final class WelcomeAdType extends AdType {
  @Override public final String getTag() {
    return AdCategory.WELCOME.label;
  }
}
