/*
 * Helpers for splash ad config: parse a "key:count" list into a map, and turn an ad's event type
 * into a short platform code.
 */
package org.galvalor.splash.sdk.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;

public final class AdPlatformUtils {

  /**
   * Example: "a:3,b:x,c" gives {a=3, b=-1}; entries without exactly one colon are dropped, a bad
   * number becomes -1, a repeated key keeps its last value, and null or empty input returns null.
   */
  public static Map<String, Integer> parseCountMap(String config) {
    Map<String, Integer> map;
    try {
      if (TextUtils.isEmpty(config)) return null;
      map = new HashMap<>();
    } catch (Exception e) {
      return null;
    }
    try {
      String[] pro = config.split(",");
      for (String s : pro) {
        String[] groups = s.split(":");
        if (groups.length == 2) {
          int value;
          try {
            value = Integer.parseInt(groups[1]);
          } catch (Exception e) {
            value = -1;
          }
          map.put(groups[0], value);
        }
      }
    } catch (Exception ignored) {}
    return map;
  }

  public static String getPlatformCode(CustomEventType type, NativeAd ad) {
    switch (type) {
      case UNION_OFFER:
      case UNION_RECOMMEND_NATIVE:
      case FAMILY_APP_UNION:
        return "un";
      case ATHENE_OFFER:
        return "ath";
      case ADMOB_NATIVE:
        return "ab";
      case APP_LOVIN_NATIVE:
        return "al";
      case FACEBOOK_NATIVE:
        return "an";
      case MY_TARGET_NATIVE:
        return "ta";
      case MOPUB_NATIVE:
        // For MoPub the mediated network decides, so a Facebook or AdMob ad gets the same code as
        // when served directly.
        if (ad.getMediationEventType() == CustomEventType.FACEBOOK_NATIVE) {
          return "an";
        } else if (ad.getMediationEventType() == CustomEventType.ADMOB_NATIVE) {
          return "ab";
        } else {
          return "mp";
        }
      // UNKNOWN, like any type not listed, yields null.
      case UNKNOWN:
        return null;
    }
    return null;
  }

}
