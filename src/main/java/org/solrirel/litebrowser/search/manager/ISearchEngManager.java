package org.solrirel.litebrowser.search.manager;

import org.solrirel.searchprotocol.lib.SEInfo;

/**
 * Receives the engine chosen from the saved key, or the first engine as the fallback.
 */
public interface ISearchEngManager {
	/**
	 * search engine changed, refresh the view.
	 */
	void notifyRefreshSE(SEInfo info);
}
