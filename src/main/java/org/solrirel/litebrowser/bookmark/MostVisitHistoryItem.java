/*
 * A history entry that also carries a touch icon as raw bytes and the icon's URL.
 */
package org.solrirel.litebrowser.bookmark;

public class MostVisitHistoryItem extends HistoryItem {
	public byte[] touchIcon;
	public String touchIconUrl;
}
