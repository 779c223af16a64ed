/*
 * Plain public holder of a URL, an int hash and an ad count.
 */
package org.solrirel.litebrowser.adblock;

public class WebsiteAdsInfo {
    public String url;
    public int urlHash;
    public int adCount;
}
