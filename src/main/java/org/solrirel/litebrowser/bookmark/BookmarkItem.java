/*
 * Plain holder for one bookmark's data and its selection flag.
 */
package org.solrirel.litebrowser.bookmark;

/**
 * Bookmark data.
 */
public class BookmarkItem {
    public String title;
    public String url;
    public byte[] favicon;
    
    public boolean  isChecked;
}
