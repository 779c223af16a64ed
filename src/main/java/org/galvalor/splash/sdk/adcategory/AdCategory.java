/*
 * Lists the splash ad categories, each pairing a short code with a label; BRAND_AD, EVENT and
 * UPDATE share the code "br".
 */
package org.galvalor.splash.sdk.adcategory;

public enum AdCategory {

  WELCOME("we", "welcome"),
  NATIVE_AD("na", "native"),
  BRAND_AD("br", "brand"),
  INTERSTITIAL_AD("in", "interstitial"),
  EVENT("br", "event"),
  UPDATE("br", "update");

  public String shortCode;
  public String label;

  AdCategory(String shortCode, String label) {
    this.shortCode = shortCode;
    this.label = label;
  }
}
