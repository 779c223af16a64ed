/*
 * Holds the five strings read from one entry of an ad's items vector.
 */
package org.evlelix.brand_sdk.d;

public final class BrandItem {
    String extra;
    public String name;
    String value;
    public String type;
    String label;
}
