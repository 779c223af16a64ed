/*
 * Column names of the search_record table that BrowserDbHelper creates, for use with queries and
 * writes through BrowserProvider.
 */
package org.solrirel.litebrowser.provider;

/**
 * search_record {_id,content,domain,type,last_require_time}
 *
 */

public class SearchRecordField {
    public  static  final String COLUMN_ID="_id";
    public static final String TYPE="type";//类别
    public static final String CONTENT="content";//内容
    public static final String LAST_REQUIRE_TIME="last_require_time";//上次请求或者访问的时间
    public static final String DOMAIN="domain";

}
