/*
 * Callbacks the host activity implements so the history list can report clicks, checkbox changes,
 * bulk deletion, refresh completion and bookmark changes.
 */
package org.solrirel.litebrowser.bookmark;

public interface IHistoryItemClickCallback {
	public void onCheckedChanged(boolean checkedAll);
	public void onItemClick(String urlTitle);
	public void onDeleteAllHistory();
	public void onListRefreshFinish();
	public void onUpdateBookmark(String url, boolean isBookmark);
	public void onBookmarkSelect(boolean isBookmark);
	public void onBookmarkDelete(String url);
}
