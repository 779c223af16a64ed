/*
 * Lists the ad sources a loader can request. Each constant carries a short id, a key and the
 * adapter class name that AtheneTracker.loadNativeAd passes to
 * CustomEventNativeFactory.createAdapter. AdLoaderParameters compares entry types against these
 * constants to drop FACEBOOK_NATIVE entries, pick per-source expiry and timeout, and build
 * ATHENE_OFFER trackers.
 */
package org.galvalor.stark.nativeads;

public enum CustomEventType {

  FACEBOOK_NATIVE("an", "facebook_native", "org.galvalor.stark.nativeads.adapter.FacebookNative"),
  ADMOB_NATIVE("ab", "admob_native", "org.galvalor.stark.nativeads.adapter.AdmobNative"),
  UNION_OFFER("un", "union_offer",  "org.galvalor.stark.nativeads.adapter.UnionNative"),
  MY_TARGET_NATIVE("ta", "my_target_native", "org.galvalor.stark.nativeads.adapter.MyTargetNative"),
  APP_LOVIN_NATIVE("al", "app_lovin_native", "org.galvalor.stark.nativeads.adapter.AppLovinNative"),

  FAMILY_APP_UNION("fun", "family_app_union", "org.galvalor.stark.nativeads.adapter.FamilyAppUnionNative"),
  FAMILY_APP_RECOMMEND("fcun", "family_app_recommend", "org.galvalor.stark.nativeads.adapter.FamilyRecommendUnionNative"),
  UNION_RECOMMEND_NATIVE("unrn", "union_rc_native",  "org.galvalor.stark.nativeads.adapter.UnionRecommendNative"),

  ATHENE_OFFER("ath", "athene_rc_native", "org.galvalor.stark.nativeads.adapter.AtheneNative"),

  PUB_NATIVE("pu", "pub_native", "org.galvalor.stark.nativeads.adapter.PubNative"),

  MOPUB_NATIVE("mp", "mopub_native", "org.galvalor.stark.nativeads.adapter.MopubNative"),

  BAT_NATIVE("bat", "bat_native", "org.galvalor.stark.nativeads.adapter.BatNative"),

  ADMOB_BANNER("abn", "admob_banner", "org.galvalor.stark.nativeads.adapter.AdmobBanner"),

  ADMOB_BANNER_MB("abnm", "admob_banner_mb", "org.galvalor.stark.nativeads.adapter.AdmobBannerMb"),

  APP_MONET_BANNER("amtn", "app_monet_banner", "org.galvalor.stark.nativeads.adapter.AppMonetBanner"),
  /**
   * MOPUB_BANNER has an empty class name, so loading it asks the factory for an empty name.
   */
  MOPUB_BANNER("mpn", "mopub_banner", ""),

  MOBPOWER_NATIVE("mob", "mobpower_native", "org.galvalor.stark.nativeads.adapter.MobPowerNative"),

  INMOBI_NATIVE("inm", "inmobi_native", "org.galvalor.stark.nativeads.adapter.InMobiNative"),

  INMOBI_BANNER("inb", "inmobi_banner", "org.galvalor.stark.nativeads.adapter.InMobiBanner"),

  /**
   * UNKNOWN has an empty id, key and class name.
   */
  UNKNOWN("", "", "");

  /**
   * These fields are public and not final, so a write from anywhere changes the value for every
   * user of that constant in the process.
   */
  public String mId;
  public String mKey;

  public String mClassName;

  private CustomEventType(String id, String key, String className) {
    mId = id;
    mKey = key;
    mClassName = className;
  }

  /**
   * True for exactly five constants: UNION_OFFER, FAMILY_APP_RECOMMEND, FAMILY_APP_UNION,
   * UNION_RECOMMEND_NATIVE and ATHENE_OFFER; false for all others, UNKNOWN included.
   */
  public final boolean isUnionAd() {
    if(this == UNION_OFFER || this == FAMILY_APP_RECOMMEND
       || this == FAMILY_APP_UNION || this == UNION_RECOMMEND_NATIVE
       || this == ATHENE_OFFER){
      return true;
    }
    return false;
  }

}
