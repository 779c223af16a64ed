/*
 * Plain holder that pairs a hash and a pos value with their SEInfo list; SearchDataCache uses it
 * as its map values.
 */
package org.solrirel.searchprotocol.lib;

import java.util.List;

public class SEInfoCacheEntry {
    public String hash;
    public String pos;
    public List<SEInfo> seInfos;
}
