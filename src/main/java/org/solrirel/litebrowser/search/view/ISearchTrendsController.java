/*
 * Callback receiving a clicked hotword's text, jump URL, type and comment.
 */
package org.solrirel.litebrowser.search.view;

public interface ISearchTrendsController {
	void onHotKeyClicked(CharSequence keyword, String jumpUrl, int type, String comment);

}
