/*
 * Holder for one search history row, with fields mirroring the content, domain, type and
 * last_require_time columns; the type is kept as its enum ordinal.
 */
package org.solrirel.litebrowser.search;

public class SearchRecordData {

    public SearchRecordData(String content, String domain, SearchRecordType type, long lastRequireTime) {
    	mContent = content;
    	mDomain = domain;
    	mType = type.ordinal();
    	mLastRequreTime = lastRequireTime;
    }

	public String mContent;  
	public String mDomain;
	public int mType;
	public long mLastRequreTime;
}
