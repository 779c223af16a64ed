/*
 * Column name constants for a database table holding site and page hosts with their hashes, a rule
 * item and two ad counts, with _id as row id.
 */
package org.solrirel.litebrowser.adblock;

public class Download2DBField {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_WEBSITE_URL_HOST = "website_url_host";
    public static final String COLUMN_PAGE_URL_HOST = "page_url_host";
    public static final String COLUMN_PAGE_URL_HOST_HASH = "page_url_host_hash";
    public static final String COLUMN_RULE_ITEM = "rule_item";
    public static final String COLUMN_URL_HOST_HASH = "url_host_hash";
    public static final String COLUMN_ADS_COUNT = "ads_count";
    public static final String COLUMN_BLOCK_AD_COUNT = "block_ad_count";
}
