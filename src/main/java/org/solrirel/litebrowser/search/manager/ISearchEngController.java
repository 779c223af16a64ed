package org.solrirel.litebrowser.search.manager;

import android.content.Context;

/**
 * Supplies the search URL for a channel id; it may return null when the id has no channel.
 */
public interface ISearchEngController {
    /**
     * @param context activity context
     * @param blockId 频道id
     * @return 返回当前频道的url
     */
    public String getSearchEngine(Context context, int blockId);
}
