package org.ralmeno.hotwordrank.callback;

public interface TabSelectCallback {
    /**
     * Called with the position of the tab the user clicked.
     */
    void onTabSelected(int position);
}
