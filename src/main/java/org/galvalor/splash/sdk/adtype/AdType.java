/*
 * Base type for splash ad payloads; each subclass names its category through getTag.
 */
package org.galvalor.splash.sdk.adtype;

public abstract class AdType {

  public abstract String getTag();

}
