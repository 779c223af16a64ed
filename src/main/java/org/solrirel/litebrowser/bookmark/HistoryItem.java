/*
 * A bookmark entry that also records whether the page is bookmarked and how many times it was
 * visited.
 */
package org.solrirel.litebrowser.bookmark;

public class HistoryItem extends BookmarkItem{
	public boolean isBookmark;
	public int visitCount;

}
